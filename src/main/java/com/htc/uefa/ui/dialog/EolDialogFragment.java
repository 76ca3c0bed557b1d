/*
 * Builds an alert that shows a bundled HTML page in a WebView above a check box, with one positive
 * button. AcceptListener reads the check box on that button to decide whether to save the
 * no-more-confirm preference, and DismissKeyListener closes the dialog on back.
 */
package com.htc.uefa.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.htc.uefa.R;

public class EolDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(2131296549);

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflated with a null parent because setView on the builder, not a view group, takes
        // ownership of the layout.
        View layout = inflater.inflate(2130903073, null);
        WebView webView = (WebView) layout.findViewById(R.id.webview);
        CheckBox checkbox = (CheckBox) layout.findViewById(R.id.no_more_confirm);

        webView.setWebViewClient(new EolWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());
        // The android_res URL loads from the app's raw resources, so the page ships with the app.
        webView.loadUrl("file:///android_res/raw/uefa_eol.html");
        checkbox.setText(2131296551);

        builder.setView(layout);

        builder.setPositiveButton(2131296550, new AcceptListener(this, checkbox));

        Dialog dialog = builder.create();
        // Outside touches are ignored, so the dialog closes only through its button or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DismissKeyListener(this));

        return dialog;
    }
}

/*
 * Shows one of several alert dialogs chosen by an integer id stored in its arguments and reports
 * button presses to the host activity through DialogCallbacks. The show methods first remove any
 * fragment tagged "dialog" so one is shown at a time, then show a fresh one; id 8 is built by
 * DialogFactory instead. onCreateDialog reads the id back into dialogId for the listener classes
 * and builds the matching dialog.
 */
package com.htc.uefa.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.htc.uefa.R;
import com.htc.uefa.activities.DialogFactory;
import com.htc.uefa.entity.Language;
import com.htc.uefa.ui.widget.TextView;

public class MessageDialogFragment extends DialogFragment {

    private static String DIALOG_ID_KEY = "dialogId";

    /**
     * Set in onAttach from the host activity; read by PositiveListener, NegativeListener,
     * ConfirmListener and NeutralListener.
     */
    DialogCallbacks callback;
    /**
     * Copied from the arguments in onCreateDialog so the listeners and onCreateView can use it
     * without the bundle.
     */
    int dialogId;
    private DialogInterface.OnClickListener positiveListener = new PositiveListener(this);
    private DialogInterface.OnClickListener negativeListener = new NegativeListener(this);

    /**
     * Each part is added only when its resource id is positive, so 0 leaves it out: buildDialog(0,
     * msg, ok, 0) gives a message with only a positive button.
     */
    private AlertDialog.Builder buildDialog(int titleResId, int messageResId, int positiveButtonResId, int negativeButtonResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (titleResId > 0) {
            builder.setTitle(titleResId);
        }
        if (messageResId > 0) {
            builder.setMessage(messageResId);
        }
        if (negativeButtonResId > 0) {
            builder.setNegativeButton(negativeButtonResId, this.negativeListener);
        }
        if (positiveButtonResId > 0) {
            builder.setPositiveButton(positiveButtonResId, this.positiveListener);
        }
        return builder;
    }

    public static final void showDialog(FragmentManager fm, int dialogId, Bundle bundle) {
        showDialogInternal(fm, dialogId, bundle, false);
    }

    /**
     * The removal is committed before the new dialog is shown under the same tag; allowStateLoss
     * selects commitAllowingStateLoss so the call can run after the host's state is saved. A null
     * manager makes the whole call do nothing.
     */
    static final void showDialogInternal(FragmentManager fm, int dialogId, Bundle bundle, boolean allowStateLoss) {
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            if (allowStateLoss) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
            // The id is written into the bundle, made here when none was given, so onCreateDialog
            // can read it back.
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putInt(DIALOG_ID_KEY, dialogId);

            // For id 8 the fragment comes from DialogFactory, keyed by the int under extra_entity,
            // and the bundle is not attached to it; any other id gets a MessageDialogFragment
            // carrying the bundle.
            final DialogFragment newFragment = dialogId == 8 ? DialogFactory.createDialog(bundle.getInt("extra_entity"))
                    : new MessageDialogFragment();
            // Create and show the dialog.
            if (dialogId != 8) {
                newFragment.setArguments(bundle);
            }

            newFragment.show(fm, "dialog");
        }
    }

    public static final void showDialogAllowingStateLoss(FragmentManager fm, int dialogId, Bundle bundle) {
        showDialogInternal(fm, dialogId, bundle, true);
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity becomes the callback only when it implements DialogCallbacks.
        if (activity instanceof DialogCallbacks) {
            this.callback = (DialogCallbacks) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling reports onNegative, with the id read from the arguments rather than from
        // dialogId.
        this.callback.onNegative(getArguments().getInt(DIALOG_ID_KEY));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder;
        final Bundle bundle = getArguments();
        this.dialogId = bundle.getInt(DIALOG_ID_KEY);
        // Id 0's positive button opens wireless settings; its cancel button has no listener, so it
        // only dismisses.
        switch (this.dialogId) {
            case 0:
                builder = new AlertDialog.Builder(getActivity())
                        .setTitle(2131296366)
                        .setMessage(2131296367)
                        .setPositiveButton(2131296354,
                                new WirelessSettingsListener(this))
                        .setNegativeButton(android.R.string.cancel, null);
                break;

            case 1:
                builder = buildDialog(0, 2131296477, 17039370, 17039360);
                break;

            case 2:
                builder = buildDialog(0, 2131296479, 17039379, 17039369);
                break;
            case 3:
                builder = buildDialog(0, 2131296480, 17039370, 0);
                break;

            case 4:
                // Id 4 expects a Language parcelable under extra_entity; its name is formatted
                // into the message, and OK returns the whole bundle through onAction.
                final Language language = bundle.getParcelable("extra_entity");

                builder = new AlertDialog.Builder(getActivity())
                        .setTitle(2131296368)
                        .setMessage(getString(2131296369, getString(language.getNameResId())))
                        .setPositiveButton(android.R.string.ok, new ConfirmListener(this, bundle))
                        .setNegativeButton(android.R.string.cancel, this.negativeListener);
                break;

            // Id 5 has no negative button; its neutral button reports onAction with null
            // arguments.
            case 5:

                builder = new AlertDialog.Builder(getActivity())
                        .setTitle(2131296379)
                        .setPositiveButton(2131296507, this.positiveListener)
                        .setNeutralButton(2131296506, new NeutralListener(this))
                        .setMessage(2131296509);

                break;
            case 6:
                // Id 6 shows the bundled terms page in a WebView, with positive and negative
                // buttons reporting through the shared listeners.
                final View layout = LayoutInflater.from(getActivity()).inflate(2130903137, null);
                WebView webView = (WebView) layout.findViewById(R.id.webview);
                webView.loadUrl("file:///android_res/raw/uefa_terms_and_conditions.html");

                builder = new AlertDialog.Builder(getActivity())
                        .setTitle(2131296379)
                        .setPositiveButton(2131296507, this.positiveListener)
                        .setNegativeButton(2131296508, this.negativeListener)
                        .setView(layout);

                break;

            case 7:
                View messageView = LayoutInflater.from(getActivity()).inflate(2130903114, null);
                TextView text = (TextView) messageView.findViewById(R.id.text);

                text.setText(getArguments().getString("extra_message"));

                // The icon is set only when extra_event_type holds a positive resource id;
                // otherwise the layout's default stays.
                if (getArguments().getInt("extra_event_type", 0) > 0) {
                    final ImageView eventTypeIcon = ((ImageView) messageView.findViewById(R.id.event_type));
                    eventTypeIcon.setImageResource(getArguments().getInt("extra_event_type"));
                }

                // Id 7's OK button has no listener, so it reports nothing to the callback.
                builder = new AlertDialog.Builder(getActivity())
                        .setView(messageView)
                        .setPositiveButton(android.R.string.ok, null);
                break;

            default:
                // Unknown ids fall back to the DialogFragment default.
                return super.onCreateDialog(savedInstanceState);
        }
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Only id 7 closes on an outside touch; onCreateDialog has already run by now, so
            // dialogId is set.
            if (this.dialogId == 7) {
                dialog.setCanceledOnTouchOutside(true);
            } else {
                dialog.setCanceledOnTouchOutside(false);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}

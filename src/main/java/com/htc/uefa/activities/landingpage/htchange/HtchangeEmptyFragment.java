/*
 * Placeholder tab that shows only a coming-soon text in the shared empty layout, under the same
 * localized htchange title as the real tab. The context-free getTitle returns a fixed key that is
 * separate from the displayed title.
 */
package com.htc.uefa.activities.landingpage.htchange;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.htc.uefa.R;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.ui.widget.TextView;

public class HtchangeEmptyFragment extends BaseFragment {

    @Override
    public String getTitle() {
        return "HtchangeEmptyPage";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.htchange);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.empty;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Log.i("HtchangeEmptyPage", "onViewCreated");
        // The cast requires R.id.empty in R.layout.empty to be the app's own TextView widget; any
        // other view type there throws ClassCastException.
        TextView txt = (TextView) rootView.findViewById(R.id.empty);
        txt.setText(getString(R.string.comming_soon));
    }
}

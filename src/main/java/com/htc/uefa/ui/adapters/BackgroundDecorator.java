/*
 * Gives the view a new TriangleDrawable background on every call and returns the same view, so
 * PlayerDetailAdapter can use it as the player header's view binder.
 */
package com.htc.uefa.ui.adapters;

import android.view.View;

import com.google.common.base.Function;
import com.htc.uefa.ui.drawable.TriangleDrawable;

 class BackgroundDecorator implements Function<View, View> {
    final PlayerDetailAdapter owner;

    BackgroundDecorator(PlayerDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public View apply(View view) {
        TriangleDrawable header = new TriangleDrawable(0xFF221E1F);
        view.setBackground(header);
        return view;
    }
}

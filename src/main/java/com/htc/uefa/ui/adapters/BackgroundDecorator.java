package com.htc.uefa.ui.adapters;

import android.view.View;

import com.google.a.a.d;
import com.htc.uefa.ui.drawable.TriangleDrawable;

 class BackgroundDecorator implements d<View, View> {
    final PlayerDetailAdapter owner;

    BackgroundDecorator(PlayerDetailAdapter owner) {
        this.owner = owner;
    }

    /**
     * A new drawable is made on every bind. The color is fully opaque ARGB.
     */
    @Override
    public View a(View view) {
        TriangleDrawable header = new TriangleDrawable(0xFF221E1F);
        view.setBackground(header);
        return view;
    }
}

package com.htc.uefa.ui.adapters;

import android.database.Cursor;
import android.view.View;

import com.google.common.base.Function;

/**
 * Hands the child viewId to the function on each bind, whatever the row. Nothing is undone on
 * unbind, so the function must set everything it changes.
 */
class ViewBinder implements CursorCellAdapter.CellBinder {
    private final Function<View, View> viewFunction;
    private final int viewId;

    ViewBinder(Function<View, View> viewFunction, int viewId) {
        this.viewFunction = viewFunction;
        this.viewId = viewId;
    }

    @Override
    public void unbind(View view) {
    }

    @Override
    public void bind(View view, Cursor cursor) {
        viewFunction.apply(view.findViewById(viewId));
    }
}

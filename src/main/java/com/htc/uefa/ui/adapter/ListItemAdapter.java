/*
 * Base adapter over a replaceable list, where subclasses supply createView to build a row and
 * bindView to fill it. getView builds a row only when no recycled one is offered, then binds every
 * row, so bindView must reset each field it sets. setItems swaps the list and notifies the view.
 */
package com.htc.uefa.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListItemAdapter<T> extends BaseAdapter {

    private List<T> items = new ArrayList<T>();

    public void setItems(List<T> matches) {
        this.items = matches;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract View createView(int position, ViewGroup parent);

    public abstract void bindView(int position, View view);

    @Override
    public View getView(int position, View viewItem, ViewGroup parent) {
        if (viewItem == null) {
            viewItem = createView(position, parent);
        }
        bindView(position, viewItem);
        return viewItem;
    }
}

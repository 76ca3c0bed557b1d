/*
 * Subclasses build group and child rows through two creation hooks, and getGroupView and
 * getChildView reuse a recycled convertView when the list passes one in. The view is rebound every
 * time, whether it was reused or new. Positions double as the group and child objects and as their
 * ids.
 */
package com.htc.uefa.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Expandable list adapter that makes its group and child rows once and binds them on every use.
 * Subclasses give the group and child counts and the four hooks below.
 */
public abstract class BaseListAdapter extends BaseExpandableListAdapter {

    protected abstract View newGroupView(Context context, int groupPosition);

    protected abstract View newChildView(Context context);

    /**
     * The list may hand back a view made for another group, so a bind hook must set every part of
     * the row and not rely on what newGroupView set up.
     */
    protected abstract void bindGroupView(Context context, int groupPosition, boolean isExpanded, View groupView);

    protected abstract void bindChildView(Context context, int groupPosition, int childPosition, View childView);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newGroupView(parent.getContext(), groupPosition);
        bindGroupView(parent.getContext(), groupPosition, isExpanded, view);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newChildView(parent.getContext());
        bindChildView(parent.getContext(), groupPosition, childPosition, view);
        return view;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The position itself, boxed as an Integer, stands in for the group data.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Child ids repeat across groups, for example child 0 of every group has id 0, which is
        // why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are never selectable, so child taps are not handled through this adapter.
        return false;
    }
}

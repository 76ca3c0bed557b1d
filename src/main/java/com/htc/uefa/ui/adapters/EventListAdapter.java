/*
 * Adapts a list of EventItem values (player, detail, event type) to list rows that cannot be
 * selected, using a home or an away layout. getView calls createView only when no convertView is
 * given; createView inflates the row, attaches an EventViewHolder as its tag and hands it the size
 * provider. bindView then fills the holder from the item at that position. setSide and
 * setParentView need to be called before rows are created, since createView reads both. A null
 * list counts as empty.
 */
package com.htc.uefa.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.ui.widget.CellChildListItemView;
import com.htc.uefa.util.MatchTextHelper;
import com.htc.uefa.util.Dimens.ChildSizeProvider;

import java.util.ArrayList;

public class EventListAdapter extends BaseAdapter {

    public static enum Side {
        HOME, AWAY
    }

    public static enum EventType {
        Goals, YellowCards, RedCards
    }

    public static class EventItem
    {
        /**
         * Plain data holder; detail is the duration text passed to bindDetail.
         */
        String player, detail;
        EventType type;

        public EventItem(String player, String detail, EventType type) {
            this.player = player;
            this.detail = detail;
            this.type = type;
        }

    }

    private ArrayList<EventItem> events;
    private ChildSizeProvider parentView;
    private Side side;

    public EventListAdapter(ArrayList<EventItem> events) {
        this.events = events;
    }

    /**
     * Goals and YellowCards have their own icons; RedCards and any other value, null included, get
     * the red card icon.
     */
    public static int iconFor(EventType type)
    {
        if(type==EventType.Goals)
            return R.drawable.ic_card_goal;
        else if(type==EventType.YellowCards)
            return R.drawable.ic_card_yellow;
        else
            return R.drawable.ic_card_red;

    }

    public View createView(int position, ViewGroup parent) {
        CellChildListItemView view;
        // A side of null, as before setSide is called, picks the away layout.
        if (side == Side.HOME) {
            view = (CellChildListItemView)View.inflate(parent.getContext(), R.layout.team_event_cell_home, null);
        } else {
            view = (CellChildListItemView)View.inflate(parent.getContext(), R.layout.team_event_cell_away, null);
        }
        EventViewHolder viewHolder = new EventViewHolder(view);
        // Passes on the provider from setParentView; it is null if that setter was never called.
        view.setReferenceParentView(parentView);
        view.setTag(viewHolder);
        return view;
    }

    public void bindView(int position, View view) {
        // Rows whose tag is not an EventViewHolder are left as they are.
        if (view.getTag() instanceof EventViewHolder) {
            ((EventViewHolder)view.getTag()).bind(events.get(position));
        }
    }

    public void setParentView(ChildSizeProvider parent) {
        parentView = parent;
    }

    public void setSide(Side side) {
        this.side = side;
    }

    public void setEvents(ArrayList<EventItem> events) {
        this.events = events;
        // Notifying makes the list ask for the count and rows again from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return events != null ? events.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return events != null ? events.get(i) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = createView(position, parent);
        }
        if (view != null) {
            bindView(position, view);
        }
        return view;
    }

    /**
     * Returning false for every position makes rows not clickable and not selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public static class EventViewHolder {

        TextView nameView;
        TextView subtitleView;
        ImageView iconView;
        TextView detailView;

        public EventViewHolder(View view) {
            nameView = (TextView)view.findViewById(R.id.event_title);
            detailView = (TextView)view.findViewById(R.id.event_subtitle_time);
            iconView = (ImageView)view.findViewById(R.id.event_icon);
            subtitleView = (TextView)view.findViewById(R.id.event_subtitle2);
        }

        private void clear() {
            nameView.setText(null);
            detailView.setText(null);
            subtitleView.setText(null);
            iconView.setImageDrawable(null);
        }

        /**
         * A null or empty duration clears both time views instead of calling MatchTextHelper, so a
         * reused row shows no old time.
         */
        private void bindDetail(String duration) {
            if (duration != null && !duration.isEmpty()) {
                MatchTextHelper.bindTimeViewsWithOptions(duration, detailView, subtitleView, true, false);
            } else {
                detailView.setText(null);
                subtitleView.setText(null);
            }
        }

        /**
         * A null item clears all four views. Otherwise the icon is set for each item, since
         * iconFor always returns a drawable id and resource ids are never 0.
         */
        public void bind(EventItem item) {
            if (item != null) {
                int iconResId = 0;
                nameView.setText(item.player);
                bindDetail(item.detail);
                iconResId = iconFor(item.type);
                nameView.setText(item.player);

                if (iconResId != 0) {
                    iconView.setImageResource(iconResId);
                }
            } else {
                clear();
            }
        }
    }


}

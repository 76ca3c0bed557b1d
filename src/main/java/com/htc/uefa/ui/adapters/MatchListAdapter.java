/*
 * Backs an expandable match list in which each group row shows one match's teams, logos, score or
 * kickoff time, favorite stars and one headline event per side, and each group has at most one
 * child row holding the home and away event lists. setData reads the match cursor once to build
 * the ordered match ids and one click listener per row. bindGroupView later moves that same cursor
 * to the group's position, so the cursor rows and matchIds must keep the same order. addEvents
 * takes one side's event cursor and fills the per-match maps that group and child rows read. A
 * group becomes expandable only once a side has listed events.
 */
package com.htc.uefa.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.api.image.ImageLoader;
import com.htc.uefa.ui.widget.CellChildListItemView;
import com.htc.uefa.ui.widget.CellExpandableListView;
import com.htc.uefa.ui.widget.CellView;
import com.htc.uefa.ui.widget.ImageViewEx;
import com.htc.uefa.ui.widget.ListViewEx;
import com.htc.uefa.ui.widget.OverScrollExpandableListView;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;
import com.htc.uefa.util.Dimens;
import com.htc.uefa.util.MatchTextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchListAdapter extends BaseListAdapter {

    /**
     * Package-visible so MatchClickListener logs under the same tag.
     */
    final static String TAG = MatchListAdapter.class.getSimpleName();
    /**
     * Match ids in cursor row order, so index i is the id of group i and of cursor row i.
     */
    private List<String> matchIds;
    private CellExpandableListView expandableListView;
    private Cursor cursor;
    /**
     * One click listener per match, in the same order as matchIds, handed to the list view in
     * bindGroupView.
     */
    private List<OverScrollExpandableListView.GroupClickListener> childItems;
    /**
     * Per-match event adapters for the expanded child row, keyed by match id and filled by
     * addEvents.
     */
    private Map<String, EventListAdapter> homeChildAdapters = new HashMap<String, EventListAdapter>();
    private Map<String, EventListAdapter> awayChildAdapters = new HashMap<String, EventListAdapter>();
    /**
     * Per-match headline event shown in the group row itself; it is the first recognized event of
     * that side's cursor and is not part of the child adapter's list.
     */
    private Map<String, EventListAdapter.EventItem> homeEvents = new HashMap<String, EventListAdapter.EventItem>();
    private Map<String, EventListAdapter.EventItem> awayEvents = new HashMap<String, EventListAdapter.EventItem>();

    /**
     * Turns the current event row into an item, or returns null for any type code other than 22,
     * 15, 16 or 20, and addEvents skips those rows. The type column goes through Integer.parseInt,
     * so a non-numeric value throws NumberFormatException.
     */
    private EventListAdapter.EventItem parseEvent(Cursor cursor) {
        String time = CursorUtils.getStringValue(cursor, "time");
        String playerName = CursorUtils.getStringValue(cursor, "player_name");
        int intType = Integer.parseInt(CursorUtils.getStringValue(cursor, "type"));
        EventListAdapter.EventType type;
        switch (intType) {
            case 22: // Yellow Card
                type	= EventListAdapter.EventType.YellowCards;
                break;
            // Codes 16 and 15 both count as goals.
            case 16:
            case 15: // goal
                type	= EventListAdapter.EventType.Goals;
                break;
            case 20: // Red Card
                type	= EventListAdapter.EventType.RedCards;
                break;
            default:
                return null;
        }
        return new EventListAdapter.EventItem(
                playerName,
                time,
                type
        );
    }

    /**
     * Caches a group row's views; newGroupView creates one per group view and stores it as the
     * view's tag.
     */
    private static class MatchViewHolder {
        ImageView homeFavorite;
        TeamViewHolder home;
        ImageView awayFavorite;
        TeamViewHolder away;
        TextView scoreText;
        TextView minuteText;
        TextView extraText;
        View divider;
        EventListAdapter.EventViewHolder homeEvents;
        EventListAdapter.EventViewHolder awayEvents;

        /**
         * The event child views and both team logos get the list view as their reference parent,
         * passed in as a Dimens.ChildSizeProvider.
         */
        public MatchViewHolder(CellView view, Dimens.ChildSizeProvider parent) {
            CellChildListItemView homeChild = (CellChildListItemView) view.findViewById(R.id.list_item_match_home);
            CellChildListItemView awayChild = (CellChildListItemView) view.findViewById(R.id.list_item_match_away);
            homeChild.setReferenceParentView(parent);
            awayChild.setReferenceParentView(parent);
            homeFavorite = (ImageView) view.findViewById(R.id.match_home_favorite_toggle);
            awayFavorite = (ImageView) view.findViewById(R.id.match_away_favorite_toggle);
            LinearLayout homeView = (LinearLayout) view.findViewById(R.id.home);
            // Home content sits at the left and away content at the right, so the two teams mirror
            // each other.
            homeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            home = new TeamViewHolder(homeView, parent);
            homeEvents = new EventListAdapter.EventViewHolder(homeChild);
            LinearLayout awayView = (LinearLayout) view.findViewById(R.id.away);
            awayView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            away = new TeamViewHolder(awayView, parent);
            awayEvents = new EventListAdapter.EventViewHolder(awayChild);
            // The score or kickoff time goes into the view with id match_date, while minute and
            // extra time go into result_text and result_extra.
            scoreText = (TextView) view.findViewById(R.id.match_date);
            minuteText = (TextView) view.findViewById(R.id.result_text);
            extraText = (TextView) view.findViewById(R.id.result_extra);
            this.divider = view.findViewById(R.id.match_divider);
        }

        /**
         * A null or empty time clears both the minute and extra views, so a recycled row shows no
         * old minute; any other value is handed to MatchTextHelper to fill both views.
         */
        public void setTime(String time) {
            if (time != null && !time.isEmpty()) {
                MatchTextHelper.bindTimeViewsWithOptions(time, minuteText, extraText, true, true);
            } else {
                minuteText.setText(null);
                extraText.setText(null);
            }
        }
    }

    /**
     * True when either side has an adapter with at least one listed event; this test sets both the
     * child count and the expand indicator. A match whose only event is a headline has no child
     * row, because addEvents makes no adapter for an empty list.
     */
    private boolean hasChildren(String matchId) {
        return (
            (homeChildAdapters.get(matchId) != null && homeChildAdapters.get(matchId).getCount() > 0)
                    ||
            (awayChildAdapters.get(matchId) != null && awayChildAdapters.get(matchId).getCount() > 0)
        );
    }

    @Override
    protected View newChildView(Context ctx) {
        // Detail rows are not clickable themselves. Taps on a match row reach MatchClickListener
        // through bindClickListener in bindGroupView.
        CellView cell = (CellView) View.inflate(ctx, R.layout.list_item_match, null);
        cell.setClickable(false);
        cell.configure(expandableListView, CellView.CellState.CHILD);
        return cell;
    }

    @Override
    protected View newGroupView(Context ctx, int groupPosition) {
        // Group rows use the list_item_match_detail layout and child rows use list_item_match,
        // each configured with its own cell state for the list view.
        CellView cell = (CellView) View.inflate(ctx, R.layout.list_item_match_detail, null);
        cell.configure(expandableListView, CellView.CellState.NORMAL);

        // The holder is stored as the tag because bindGroupView binds only rows whose tag is a
        // MatchViewHolder.
        cell.setTag(new MatchViewHolder(cell, expandableListView));

        return cell;
    }

    /**
     * Rebuilds matchIds and childItems from the first cursor row, reusing the existing lists. With
     * no activity or an empty cursor both lists end up empty and no groups show. The loop leaves
     * the cursor past its last row, so bindGroupView moves it explicitly every time.
     */
    private void loadMatches(Activity activity, Cursor cursor) {
        if (matchIds == null) {
            matchIds = new ArrayList<String>();
        }
        matchIds.clear();
        if (childItems == null) {
            childItems = new ArrayList<OverScrollExpandableListView.GroupClickListener>();
        }
        childItems.clear();

        if (activity != null && cursor != null && cursor.moveToFirst()) {
            do {

                String matchId = CursorUtils.getStringValue(cursor, "_id");
                matchIds.add(matchId);

                childItems.add(new MatchClickListener(this, activity, matchId));
            } while (cursor.moveToNext());
        }
    }

    public String getMatchId(int position) {
        // Before the first setData the id is "", which bindGroupView treats as no match and skips.
        return matchIds != null ? matchIds.get(position) : "";
    }

    /**
     * Stores the list view before loading, since newGroupView, newChildView and bindGroupView all
     * use it, then rebuilds the ids and asks the list to refresh. The event maps are not cleared
     * here, so events added for a match id stay until addEvents replaces them.
     */
    public void setData(Activity activity, CellExpandableListView expandableListView, Cursor matches) {
        this.expandableListView = expandableListView;
        this.cursor = matches;
        loadMatches(activity, cursor);
        notifyDataSetChanged();
    }

    /**
     * Binds the single child row of a group, giving each side's list that match's event adapter or
     * none. A list becomes scrollable only with more than four events: 5 events scroll, 4 do not.
     */
    @Override
    protected void bindChildView(Context ctx, final int groupPosition, int childPosition, View childRoot) {
        String matchId = getMatchId(groupPosition);

        ListViewEx homeChild = (ListViewEx) childRoot.findViewById(R.id.match_home_events);
        ListViewEx awayChild = (ListViewEx) childRoot.findViewById(R.id.match_away_events);

        if (homeChildAdapters.containsKey(matchId)) {
            if (homeChildAdapters.get(matchId).getCount() > 4) {
                homeChild.setScrollable(true);
            } else {
                homeChild.setScrollable(false);
            }
            // The same adapter instance per match is reused across rebinds, and it gets the
            // current outer list view each time.
            homeChildAdapters.get(matchId).setParentView(expandableListView);
            homeChild.setAdapter(homeChildAdapters.get(matchId));
        } else {
            // Without an adapter the list is emptied, so a recycled child view does not keep
            // another match's events.
            homeChild.setScrollable(false);
            homeChild.setAdapter(null);
        }

        if (awayChildAdapters.containsKey(matchId)) {
            if (awayChildAdapters.get(matchId).getCount() > 4) {
                awayChild.setScrollable(true);
            } else {
                awayChild.setScrollable(false);
            }
            awayChildAdapters.get(matchId).setParentView(expandableListView);
            awayChild.setAdapter(awayChildAdapters.get(matchId));
        } else {
            awayChild.setScrollable(false);
            awayChild.setAdapter(null);
        }
    }

    @Override
    protected void bindGroupView(Context ctx, int groupPosition, boolean isExpanded, View groupRoot) {
        // Views without a MatchViewHolder tag are left untouched.
        if(groupRoot.getTag() instanceof MatchViewHolder) {
            final MatchViewHolder holder = (MatchViewHolder) groupRoot.getTag();
            String matchId = getMatchId(groupPosition);

            // A closed cursor or a missing id leaves the row as it was.
            if (cursor != null && !cursor.isClosed() && matchId != null && !matchId.isEmpty()) {
                // The cursor position is saved here and restored at the end, so binding a row does
                // not move the cursor for its other readers.
                int pos = cursor.getPosition();
                // Group positions equal cursor rows because matchIds was built in cursor order.
                cursor.moveToPosition(groupPosition);

                holder.home.nameText.setText(CursorUtils.getStringValue(cursor, "team_home_name"));
                // Holders are reused across rows, so a pending logo load for the previous match is
                // cancelled before the new one starts.
                if (holder.home.logoRequest != null) {
                    holder.home.logoRequest.cancelRequest();
                }
                holder.home.logoRequest = ImageLoader.getInstance().loadImage(CursorUtils.getStringValue(cursor, "team_home_logo"), holder.home.logoView, 0, 0);
                holder.away.nameText.setText(CursorUtils.getStringValue(cursor, "team_away_name"));
                if (holder.away.logoRequest != null) {
                    holder.away.logoRequest.cancelRequest();
                }
                holder.away.logoRequest = ImageLoader.getInstance().loadImage(CursorUtils.getStringValue(cursor, "team_away_logo"), holder.away.logoView, 0, 0);

                int status = CursorUtils.getIntValue(cursor,"status");

                // A status 1 match whose utc_time is still in the future shows its kickoff time
                // with no minute. In every other case mbm_match_status counts as 1 when it is
                // missing: status 0 or mbm status 1 shows score, and any other pair shows
                // mbm_score. For example, status 2 with mbm status 2 shows mbm_score.
                if (CursorUtils.getIntValue(cursor, "status") == 1 && System.currentTimeMillis() < CursorUtils.getLongValue(cursor, "utc_time")) {
                    holder.scoreText.setText(DateUtils.formatTime(CursorUtils.getLongValue(cursor, "utc_time")));
                    holder.setTime(null);
                } else {
                    int mbmStatus = CursorUtils.getIntOrDefault(cursor,"mbm_match_status", 1);

                    if (status == 0 || mbmStatus == 1) {
                        holder.scoreText.setText(CursorUtils.getStringValue(cursor,"score"));
                    } else {
                        holder.scoreText.setText(CursorUtils.getStringValue(cursor,"mbm_score"));
                    }

                    // A missing mbm_time becomes an empty string, which clears the minute views.
                    holder.setTime(CursorUtils.getStringOrDefault(cursor,"mbm_time", ""));
                }

                // A favorite value that is missing or not above zero gives the gray star.
                if (CursorUtils.getIntOrDefault(cursor,"team_home_favorite", 0) > 0) {
                    holder.homeFavorite.setBackgroundResource(R.drawable.matches_star_orange);
                } else {
                    holder.homeFavorite.setBackgroundResource(R.drawable.matches_star_gray);
                }
                if (CursorUtils.getIntOrDefault(cursor,"team_away_favorite", 0) > 0) {
                    holder.awayFavorite.setBackgroundResource(R.drawable.matches_star_orange);
                } else {
                    holder.awayFavorite.setBackgroundResource(R.drawable.matches_star_gray);
                }

                // The headline event is null for a match without one and is passed to
                // EventViewHolder.bind as it is.
                holder.homeEvents.bind(homeEvents.get(matchId));
                holder.awayEvents.bind(awayEvents.get(matchId));

                // Click and expand wiring needs the list view; the expand indicator uses
                // hasChildren, the same test getChildrenCount uses.
                if (expandableListView != null) {
                    expandableListView.bindClickListener(groupPosition, groupRoot, childItems.get(groupPosition));
                    expandableListView.bindExpandIndicator(groupPosition, holder.divider, hasChildren(matchId));
                }

                cursor.moveToPosition(pos);
            }
        }
    }

    /**
     * Splits one side's event cursor for a match: the first recognized event becomes the headline
     * in the group row, every later recognized event goes to the child row's list, and unknown
     * types are skipped. The match id comes from the first row only, so the cursor is expected to
     * hold one match's events. Example: types 22, 99, 15 give a yellow-card headline and a list
     * holding one goal.
     */
    public void addEvents(Cursor events, EventListAdapter.Side side) {
        if (events != null && events.moveToFirst()) {
            EventListAdapter.EventItem lastEvent = null;
            EventListAdapter.EventItem currentEvent;
            ArrayList<EventListAdapter.EventItem> event = new ArrayList<EventListAdapter.EventItem>();
            String matchId = CursorUtils.getStringValue(events, "match");

            while (true) {
                currentEvent = parseEvent(events);
                if(currentEvent == null) {
                    // skip unknown event types
                    currentEvent = lastEvent;
                } else {
                    // From the second recognized event on, the new item is listed and currentEvent
                    // falls back to the held first event, so after the loop currentEvent is that
                    // first event.
                    if (lastEvent != null) {
                        event.add(currentEvent);
                        currentEvent = lastEvent;
                    }
                }

                if(events.moveToNext()) {
                    lastEvent = currentEvent;
                } else {
                    break;
                }
            }

            // An empty list leaves any existing adapter for the match as it was; otherwise the
            // existing adapter gets the new list, or a new adapter is created for this side.
            if (event.size() != 0) {

                Map<String, EventListAdapter> adaptersMap =
                        side == EventListAdapter.Side.HOME ? homeChildAdapters : awayChildAdapters;
                if (adaptersMap.containsKey(matchId)) {
                    adaptersMap.get(matchId).setEvents(event);
                } else {
                    EventListAdapter eventAdapter = new EventListAdapter(event);
                    eventAdapter.setSide(side);
                    adaptersMap.put(matchId, eventAdapter);
                }
            }

            // With no recognized event no headline is stored, and an earlier one for the match
            // stays.
            if (currentEvent != null) {
                (side == EventListAdapter.Side.HOME ? homeEvents : awayEvents).put(matchId, currentEvent);
            }

        }
    }

    @Override
    public int getGroupCount() {
        // The group count follows matchIds, which stays empty without an activity.
        return matchIds != null ? matchIds.size() : 0;
    }

    /**
     * A group is identified by its match id string.
     */
    @Override
    public Object getGroup(int pos) {
        return getMatchId(pos);
    }

    /**
     * A group has at most one child row, and that row holds both sides' lists.
     */
    @Override
    public int getChildrenCount(int pos) {
        return this.hasChildren(getMatchId(pos)) ? 1 : 0;
    }

    /**
     * Holds one team's name, logo view and the logo load still in flight, so a rebind can cancel
     * that load.
     */
    public static class TeamViewHolder {
        ImageViewEx logoView;
        com.android.volley.toolbox.ImageLoader.ImageContainer logoRequest;
        TextView nameText;

        public TeamViewHolder(View root, Dimens.ChildSizeProvider parentView) {
            nameText = (TextView) root.findViewById(R.id.team_name);
            logoView = (ImageViewEx) root.findViewById(R.id.team_logo);
            logoView.setReferenceParentView(parentView);
        }
    }
}

/*
 * Presents a cursor of matches from competitions 1 and 14 as a list with a header row before each
 * competition's block. The constructor counts rows per competition once. getCount, getItemViewType
 * and toCursorPosition all derive the header layout from those counts, so the cursor must list
 * competition 1 rows first. Every getter, and getView, moves the one shared cursor to the row for
 * a list position and reads a column, falling back to MBM_INVAILD_CURSOR or -1.
 */
package com.htc.uefa.appwidget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.api.image.ImageLoader;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.MatchTextHelper;

public class MatchListAdapter extends BaseAdapter {

	private Cursor cursor;
	/**
	 * Total rows, and rows with competition_id 1 and 14; set once in the constructor and never
	 * recounted.
	 */
	private int count = 0;
	private int competition1Count = 0;
	private int competition14Count = 0;
	private int highlightColor;
    private Context context;
    private String highlight;
	
    /**
     * Reset at the start of every getView call, then set to the holder for that call's row.
     */
    private ItemHolder itemHolder;
    private HeaderHolder headerHolder;

    /**
     * Public so that ItemClickListener can recognise header rows by their view tag.
     */
    public class HeaderHolder {
        TextView title;
    }

    private class ItemHolder {
        ImageView homeLogo;
        TextView homeName;
        ImageView awayLogo;
        TextView awayName;
        /**
         * Kept per row so that a recycled row can cancel the logo loads it started for its
         * previous match.
         */
        com.android.volley.toolbox.ImageLoader.ImageContainer homeRequest;
        com.android.volley.toolbox.ImageLoader.ImageContainer awayRequest;
    }

	/**
	 * Assumes the cursor has at least one row, because the do-while reads the first row before any
	 * moveToNext check. Example: competition ids 1, 1, 1, 14, 14 give count 5, competition1Count 3
	 * and competition14Count 2. The loop leaves the cursor past the last row, so every reader
	 * repositions before use.
	 */
	public MatchListAdapter(Context context, Cursor cursor) {
		this.highlightColor = context.getResources().getColor(R.color.mbm_gray1);	
		this.cursor = cursor;
        this.context = context;
        this.cursor.moveToFirst();
        do {
        	count++;
            if (CursorUtils.getStringValue(this.cursor, "competition_id").equals("1"))
            	competition1Count++;
            else if (CursorUtils.getStringValue(this.cursor, "competition_id").equals("14"))
            	competition14Count++;
        } while (this.cursor.moveToNext());
	}

    /**
     * Like every getter below, this moves the shared cursor to the mapped row and falls back to
     * MBM_INVAILD_CURSOR through CursorUtils.
     */
    public String getHomeLogo(int position) {
        cursor.moveToPosition(toCursorPosition(position));
        return CursorUtils.getStringOrDefault(cursor, "team_home_logo", "MBM_INVAILD_CURSOR");
    }
    
    public String getAwayLogo(int position) {
        cursor.moveToPosition(toCursorPosition(position));
        return CursorUtils.getStringOrDefault(cursor, "team_away_logo", "MBM_INVAILD_CURSOR");
    }
    
    public String getId(int position) {
        cursor.moveToPosition(toCursorPosition(position));
        return CursorUtils.getStringOrDefault(cursor, "_id", "MBM_INVAILD_CURSOR");
    }
    
    /**
     * -1 means no mbm_match_status value; MatchSelectionFragment.resolveStatus then falls back to
     * the status column and the kick-off time.
     */
    public int getMatchStatus(int position) {
        cursor.moveToPosition(toCursorPosition(position));
        return CursorUtils.getIntOrDefault(cursor, "mbm_match_status", -1);
    }
    
    public String getMatchday(int position) {
        cursor.moveToPosition(toCursorPosition(position));
        return CursorUtils.getStringOrDefault(cursor, "matchday", "MBM_INVAILD_CURSOR");
    }

    public String getSession(int position) {
        cursor.moveToPosition(toCursorPosition(position));
        return CursorUtils.getStringOrDefault(cursor, "session", "MBM_INVAILD_CURSOR");
    }
    
    public String getCompetitionId(int position) {
        cursor.moveToPosition(toCursorPosition(position));
        return CursorUtils.getStringOrDefault(cursor, "competition_id", "MBM_INVAILD_CURSOR");
    }
        
	/**
	 * One header is added when all rows are competition 1 or all are 14, and two when both are
	 * present. Example: 3 plus 2 rows give 7 positions: a header at 0, matches at 1 to 3, a header
	 * at 4, and matches at 5 and 6. If one competition is missing but some rows belong to neither,
	 * the list is empty.
	 */
	@Override
	public int getCount() {
        if (count == competition1Count || count == competition14Count)
        	return cursor.getCount() + 1;
        else if (competition1Count == 0 || competition14Count == 0)
        	return 0;
        else 
            return cursor.getCount() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Rows have no item object; callers read fields through the named getters by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a header. The second header sits right after the competition 1
        // block, at competition1Count + 1, and only when both competitions have rows.
        if (position == 0 || (competition1Count != 0 && competition14Count != 0 && position == competition1Count + 1)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        itemHolder = null;
        headerHolder = null;
        int viewType = getItemViewType(position);
        // Views are inflated without a parent. ListView recycles views per view type, so a reused
        // view's tag matches the type asked for.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.abs_header_common, null);
                    headerHolder = new HeaderHolder();
                    headerHolder.title = (TextView) convertView.findViewById(R.id.header_common_header_title);
                    convertView.setTag(headerHolder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.matches_item_match, null);
                    itemHolder = new ItemHolder();
                    itemHolder.homeLogo = (ImageView) convertView.findViewById(R.id.row_match_home_logo);
                    itemHolder.homeName = (TextView) convertView.findViewById(R.id.row_match_home_name);
                    itemHolder.awayLogo = (ImageView) convertView.findViewById(R.id.row_match_away_logo);
                    itemHolder.awayName = (TextView) convertView.findViewById(R.id.row_match_away_name);             
                    convertView.setTag(itemHolder);
                    break;
            }
        } else {
            switch (viewType) {
                case 0:
                    headerHolder = (MatchListAdapter.HeaderHolder) convertView.getTag();
                    break;
                case 1:
                    itemHolder = (MatchListAdapter.ItemHolder) convertView.getTag();
                    break;
            }
        }

        // A header reads the row just after it: position 0 reads row 0, and the second header at
        // competition1Count + 1 reads row competition1Count, the first competition 14 row. The
        // title follows that row's competition_id.
        if (convertView.getTag() instanceof HeaderHolder) {
            int cursorPos;
            if (position == 0)
                cursorPos = 0;
            else cursorPos = position - 1;
            cursor.moveToPosition(cursorPos);
            if (CursorUtils.getStringValue(cursor, "competition_id").equals("1")) {
                headerHolder.title.setText(MatchTextHelper.highlightTextWithCase(
                        context.getString(R.string.match_header_title_and_competition1), highlight,
                        highlightColor, false));
            } else if (CursorUtils.getStringValue(cursor, "competition_id").equals("14")) {
                headerHolder.title.setText(MatchTextHelper.highlightTextWithCase(
                        context.getString(R.string.match_header_title_and_competition14), highlight,
                        highlightColor, false));
            }
        }

        else if (convertView.getTag() instanceof ItemHolder) {        
            cursor.moveToPosition(toCursorPosition(position));
            String homeName = CursorUtils.getStringValue(cursor, "team_home_name");
            itemHolder.homeName.setText(MatchTextHelper.highlightTextWithCase(homeName, highlight, highlightColor, false));
            String awayName = CursorUtils.getStringValue(cursor, "team_away_name");
            itemHolder.awayName.setText(MatchTextHelper.highlightTextWithCase(awayName, highlight, highlightColor, false));
            // Load teams' logo.
            if (itemHolder.homeRequest != null) {
                itemHolder.homeRequest.cancelRequest();
            }
            itemHolder.homeRequest = ImageLoader.getInstance().loadImage(
                    CursorUtils.getStringValue(cursor, "team_home_logo"), itemHolder.homeLogo,
                    R.drawable.mbm_soccer_ball_grey_front_sm, R.drawable.mbm_soccer_ball_grey_front_sm);
            if (itemHolder.awayRequest != null) {
            	itemHolder.awayRequest.cancelRequest();
            }
            itemHolder.awayRequest = ImageLoader.getInstance().loadImage(
                    CursorUtils.getStringValue(cursor, "team_away_logo"), itemHolder.awayLogo,
                    R.drawable.mbm_soccer_ball_grey_front_sm, R.drawable.mbm_soccer_ball_grey_front_sm);
		}
		return convertView;
	}

    public long getUtcTime(int position) {
        cursor.moveToPosition(toCursorPosition(position));
        return CursorUtils.getLongOrDefault(cursor, "utc_time", -1L);
    }
    
    public int getStatus(int position) {
        cursor.moveToPosition(toCursorPosition(position));
        return CursorUtils.getIntOrDefault(cursor, "status", -1);
    }
    
    public String getMbmTime(int position) {
		
       cursor.moveToPosition(toCursorPosition(position));
        return CursorUtils.getStringOrDefault(cursor, "mbm_time", "MBM_INVAILD_CURSOR");
    }
    
    public String getMbmDescr(int position) {
        cursor.moveToPosition(toCursorPosition(position));
        return CursorUtils.getStringOrDefault(cursor, "mbm_descr", "MBM_INVAILD_CURSOR");
    }

    public String getScore(int position) {
        cursor.moveToPosition(toCursorPosition(position));
        return CursorUtils.getStringOrDefault(cursor, "score", "MBM_INVAILD_CURSOR");
    }
    public String getMbmScore(int position) {
		
       cursor.moveToPosition(toCursorPosition(position));
        return CursorUtils.getStringOrDefault(cursor, "mbm_score", "MBM_INVAILD_CURSOR");
    }

	/**
	 * Maps a list position to a cursor row by skipping the headers before it. With a single
	 * competition, position p > 0 maps to p - 1. With both, positions 1 to competition1Count map
	 * to p - 1, and positions after the second header map to p - 2; with competition1Count 3,
	 * position 5 gives row 3. Header positions fall through to row 0.
	 */
	public int toCursorPosition(int position) {
        int cursorPos = 0;
        if(position > 0 && ((count == competition1Count) || (count == competition14Count)))
        	cursorPos=position - 1;
        else if (position > 0 && competition1Count != 0 && competition14Count != 0) {
        	if (position < competition1Count + 1) 
                cursorPos=position - 1;
            else if (position > competition1Count + 1)
                cursorPos=position - 2;
        }
            		
        return cursorPos;
	}
}

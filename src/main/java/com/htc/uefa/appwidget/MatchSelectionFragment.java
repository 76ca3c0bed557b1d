/*
 * Drives the widget configuration screen that lists today's matches. onViewCreated reads the
 * widget id from the activity's intent and sets RESULT_CANCELED. It starts loader 0 only when the
 * local matches and season clubs tables both have rows, then always queues fetch requests for
 * competitions 1 and 14. MatchesLoaderCallbacks fills adapter and listView from the loader. When a
 * row is tapped, ItemClickListener uses resolveStatus, drawableToBitmap and bindScoreViews to
 * build the widget. The failure and invalid-operation callbacks swap the list for a no-data
 * message.
 */
package com.htc.uefa.appwidget;

import android.app.Activity;
import android.app.LoaderManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.api.UefaApiManager;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.api.service.result.Failure;
import com.htc.uefa.api.service.result.Success;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.util.DateUtils;
import com.htc.uefa.util.MatchTextHelper;
import com.htc.uefa.ui.widget.TextView;

import java.util.List;

public class MatchSelectionFragment extends BaseFragment {

    public static final String TAG = MatchSelectionFragment.class.getSimpleName();
	/**
	 * Null until the loader delivers a non-empty cursor, and replaced on each later non-empty
	 * delivery.
	 */
	MatchListAdapter adapter;
	TextView emptyView;
    ListView listView;
    /**
     * Stays INVALID_APPWIDGET_ID when the activity's intent carries no extras.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Both helpers hold this fragment and reach its package-level fields directly.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new MatchesLoaderCallbacks(this);
	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    /**
     * Factory
     */

    public static MatchSelectionFragment newInstance() {
        final MatchSelectionFragment fragment = new MatchSelectionFragment();
		// Needed for onCreateOptionsMenu to be called on this fragment.
		fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_maintab_match;
    }

    @Override
    public String getTitle() {
        return MatchSelectionFragment.class.getSimpleName();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.abs_title_widget);
    }

    @Override
    public void onFailure(UefaApiManager.UefaOperation operation, Failure result) {
    	super.onFailure(operation, result);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.message_no_data);
    }
	@Override
    public void onSuccess(UefaApiManager.UefaOperation operation, Success result) {
    	super.onSuccess(operation, result);
        // initLoader reuses loader 0 if onViewCreated already started it; otherwise this is where
        // the list first gets its query.
        getLoaderManager().initLoader(0, null, loaderCallbacks);
    }

	@Override
	public void onInvalidOperation(UefaApiManager.UefaOperation operation) {
    	super.onInvalidOperation(operation);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.message_no_data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hide these menu items on this screen
        menu.findItem(2131230987).setVisible(false);
        menu.findItem(2131230992).setVisible(false);
        menu.findItem(2131230988).setVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Set first so that leaving without picking a match reports cancellation to the widget
        // host; ItemClickListener replaces it with RESULT_OK.
        getActivity().setResult(Activity.RESULT_CANCELED, null);

        emptyView = (TextView) view.findViewById(R.id.empty_view);
        listView = (ListView) view.findViewById(R.id.match_selection_widget_list);
        
        // Both queries only check for rows and are closed right after; the list itself comes from
        // the loader's filtered query.
        Cursor cursor = getActivity().getContentResolver().query(UefaContract.MatchesEntity.CONTENT_URI, null, null, null, null);
        Cursor team_cursor = getActivity().getContentResolver().query(UefaContract.SeasonClubs.CONTENT_URI_BASE, null, null, null, null);

        if (cursor.getCount() == 0){
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.widget_no_games2);         	
        	                  
        } else {
            if (team_cursor.getCount() == 0) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.widget_no_games2);         	
            } else {
            	getLoaderManager().initLoader(0, null, loaderCallbacks);
            }
        }
        cursor.close();
        team_cursor.close();
        // Runs on every view creation, whether or not the local tables had rows.
        queueUpdateIntents();
    }
    
    /**
     * Queues the all-matches, clubs list and season clubs requests, first for competition 1 and
     * then for 14, and hands all six to requestData in that order.
     */
    private void queueUpdateIntents() {
        List<Intent> operations = Lists.newArrayList();
        operations.add(UefaService.createAllMatchesIntent(getContext(), "1", "2015"));
        operations.add(UefaService.createClubsListIntent(getContext(), "1", "2015"));
        operations.add(UefaService.createSeasonClubsIntent(getContext(), "1"));
        operations.add(UefaService.createAllMatchesIntent(getContext(), "14", "2015"));
        operations.add(UefaService.createClubsListIntent(getContext(), "14", "2015"));
        operations.add(UefaService.createSeasonClubsIntent(getContext(), "14"));
        requestData(operations);
    }

    // Resolved states: 3 = live, 1 = not started, 0 = finished
   int resolveStatus(int position) {
        int status = adapter.getMatchStatus(position);

        if (status == -1) {
            boolean upcomingFlag=false;
            long utcTime = adapter.getUtcTime(position);
            long currentTime = System.currentTimeMillis();
            if (currentTime < utcTime)
                upcomingFlag = true;
            if (upcomingFlag){
                status = adapter.getStatus(position);
            }else {
                status = adapter.getMatchStatus(position);
            }

            if (status == -1) {
                status = adapter.getStatus(position);
            }

            boolean isLiveMatch = (status == 3 ||
                    (status == 1 && currentTime > (utcTime - 600000L)));

            if (isLiveMatch) {
                status = 3;
            }
            else if (currentTime < utcTime && status != 0) {
                status = 1;
            }
            else {
                status = 0;
            }
        }
        return status;
    }
    
    /**
     * Draws the drawable at its intrinsic size into a new bitmap, using RGB_565 when the drawable
     * reports itself opaque and ARGB_8888 otherwise. A drawable without an intrinsic size reports
     * -1, which Bitmap.createBitmap rejects, so callers must pass one with a real size.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {	          
        final int opacity = drawable.getOpacity();	   
        final Bitmap bitmap = Bitmap.createBitmap(
				           drawable.getIntrinsicWidth(),
				            drawable.getIntrinsicHeight(),
				            opacity != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);    
        final Canvas canvas = new Canvas(bitmap);    
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());    
        drawable.draw(canvas);    
        return bitmap;	  
    }	    

    /**
     * Fills the widget's status, time and am/pm text views from a status label and a score; a null
     * label changes nothing.
     */
    public static void bindScoreViews (String statusValue, String score, String 
			kickOff, String halfTime, RemoteViews ReViews) {  
    	 String status = statusValue;  
    	 if (status != null) {
    		 // The kick-off label expects score to be a start time in decimal milliseconds. The
    		 // formatted kk:mm a text has its last two characters split off, so 20:45 PM shows
    		 // 20:45 in the time view and PM in the am/pm view.
    		 if (status.equals(kickOff)) {
    			 ReViews.setTextViewText(R.id.widget_status_tv,kickOff);             
    			 if ( score != null) {
    				 String start = DateUtils.formatPattern("kk:mm a", Long.parseLong(score));
    				 String min = start.substring(0, start.length() - 2).trim(); 
    				 ReViews.setTextViewText(R.id.widget_time_tv,min);
    				 ReViews.setViewVisibility(R.id.widget_time_tv, View.VISIBLE);
    				 String pm = start.substring(start.length() - 2);	
    				 ReViews.setTextViewText(R.id.widget_ampm_tv, pm);
    				 ReViews.setViewVisibility(R.id.widget_ampm_tv, View.VISIBLE);
    			 } 
    		 } else if (status.equals("End")) {     
    			 if ( score != null)
    				 ReViews.setTextViewText(R.id.widget_status_tv,score);           
    			 ReViews.setViewVisibility(R.id.widget_time_tv, View.GONE);
    			 ReViews.setViewVisibility(R.id.widget_ampm_tv, View.GONE);             
    		 } else if (status.equals("Half")) { 
    			 if ( score != null)
    				 ReViews.setTextViewText(R.id.widget_status_tv,score);           
    			 ReViews.setTextViewText(R.id.widget_time_tv,halfTime);
    			 ReViews.setViewVisibility(R.id.widget_time_tv, View.VISIBLE);
    			 ReViews.setViewVisibility(R.id.widget_ampm_tv, View.GONE);	            
    		 } else if (status.equals("")) {
    			 if ( score != null) {
    				 if (score.equals("")) 
    					 ReViews.setTextViewText(R.id.widget_status_tv, kickOff);
    				 else 
    					 ReViews.setTextViewText(R.id.widget_status_tv,score);
    				 ReViews.setViewVisibility(R.id.widget_time_tv, View.GONE);
    				 ReViews.setViewVisibility(R.id.widget_ampm_tv, View.GONE);
    			 }
    		 } else {
    			 // Any other label is treated as a match minute. A plus sign in the formatted text
    			 // splits it, so 45+2 would show 45 in the time view and +2 in the am/pm view.
    			 String format = MatchTextHelper.formatTime(status);
    			 if ( score != null)
    				 ReViews.setTextViewText(R.id.widget_status_tv,score);
    			 
    			 String min;
    			 if (format.contains("+")) {
    				  int plusindex = format.indexOf("+");
    				  min = format.substring(0, plusindex);
    				  ReViews.setTextViewText(R.id.widget_ampm_tv, format.substring(plusindex));
    				  ReViews.setViewVisibility(R.id.widget_ampm_tv, View.VISIBLE);
    			 } else {
    				  min = format;
    				  ReViews.setViewVisibility(R.id.widget_ampm_tv, View.GONE);
    			 }
    			 ReViews.setTextViewText(R.id.widget_time_tv, min);
    			 ReViews.setViewVisibility(R.id.widget_time_tv, View.VISIBLE);
    				            
    		 }    	 
    	 } //status != null       	 	    
    } 
}

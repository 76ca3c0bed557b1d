/*
 * Home-screen widget provider that keeps the live update service in step with the widgets placed.
 * Deleting widgets drops each one's tracked match and saved settings, and stops the service once
 * none remain. Time changes, boot and quick-boot power-on broadcasts start the service with the
 * configurationchanged flag so it reloads every saved widget. Updates covering several widgets, or
 * one widget with saved settings, do the same. Any other broadcast goes to the default provider
 * dispatch, which is what calls onUpdate and onDeleted.
 */
package com.htc.uefa.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.htc.uefa.util.AppPreferences;

public class UefaAppLiveWidget extends AppWidgetProvider{
	public static final String TAG = UefaAppLiveWidget.class.getSimpleName();

	/**
	 * Both helpers ask the widget manager for the ids bound to this provider, and the count
	 * decides whether the service should be running.
	 */
	private boolean hasWidgets(Context context){
		AppWidgetManager gm = AppWidgetManager.getInstance(context);
	    int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(context, UefaAppLiveWidget.class));
	    return appWidgetIds.length > 0;
	}
	
	private boolean hasNoWidgets(Context context){
		AppWidgetManager gm = AppWidgetManager.getInstance(context);
	    int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(context, UefaAppLiveWidget.class));
	    return appWidgetIds.length == 0;
	}

	@Override
	public void onDeleted(Context context,int[] appWidgetId){
		super.onDeleted(context, appWidgetId);
		// Every id of the deleted batch is logged, dropped from the service map and
		// cleared from preferences.
		for(int id : appWidgetId){
			Log.i(TAG, "onDeleted: appWidgetId = " + id);
			
			UefaLiveUpdateService.deleteMatch(id);
			AppPreferences.removeWidgetSettings(context,id);
		}
		// Checked after the loop, so the service stops only once the last widget is gone.
		if(hasNoWidgets(context)){
			Intent i = new Intent(context,UefaLiveUpdateService.class);
			context.stopService(i);
		}
	}
	
	@Override
	public void onReceive(Context context,Intent intent){
		String action = intent.getAction();
		Log.i(TAG, "onReceive:" + action);
		// These broadcasts are handled here and not passed to the superclass, so they never reach
		// onUpdate.
		if(Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action) ||
				"android.intent.action.QUICKBOOT_POWERON".equals(action) ||
				"com.htc.intent.action.QUICKBOOT_POWERON".equals(action))
		{
			// With no widgets placed there is nothing to track, so the service is not started.
			if(hasWidgets(context)){
				Intent i = new Intent(context,UefaLiveUpdateService.class);
				i.putExtra("configurationchanged", true);
				context.startService(i);
			}
		}else{
			super.onReceive(context, intent);
		}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
		Log.i(TAG, "onUpdate: appWidgetIds.length = " + appWidgetIds.length);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		// a single id only triggers a reload once that widget has saved settings
		if(appWidgetIds.length > 1 || 
				(appWidgetIds.length == 1 && AppPreferences.hasWidgetSettings(context, appWidgetIds[0])))
		{
			Log.i(TAG, "onUpdate: onConfiguration changed");
			Intent i = new Intent(context,UefaLiveUpdateService.class);
			i.putExtra("configurationchanged", true);
			context.startService(i);
		}
	}
}

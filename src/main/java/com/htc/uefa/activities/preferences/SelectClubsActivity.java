/*
 * Hosts the club picker screen and its favorites-only filter toggle. On creation it turns the
 * filter off, stops FavoriteNotifier tracking and puts a ClubsFragment in the content area. The
 * favorite menu item flips a stored flag, then sends an empty query to every search listener so
 * the list re-filters. On pause it notifies several content URIs, so loaders watching them requery
 * against any favorites changed here.
 */
package com.htc.uefa.activities.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.htc.uefa.FavoriteNotifier;
import com.htc.uefa.R;
import com.htc.uefa.activities.BaseActivity;
import com.htc.uefa.activities.preferences.fragments.ClubsFragment;
import com.htc.uefa.api.listener.StringCallback;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.AppPreferences;

public class SelectClubsActivity extends BaseActivity{
	public static void start (Activity activity){
		activity.startActivity(new Intent(activity, SelectClubsActivity.class));
	}
	@Override
	public String getScreenTitle() {
		return getString(R.string.settings_select_club);
	}

	@Override
	protected void initFavoriteIcon(MenuItem item) {
		// The icon follows the stored flag, not any field on the activity.
		setFavoriteIcon(item,AppPreferences.isFavoriteModeInClubSelect(getApplicationContext()));
	}

	@Override
	protected void toggleFavorite(MenuItem item) {
		boolean favoriteMode = AppPreferences.isFavoriteModeInClubSelect(getApplicationContext());
		AppPreferences.setFavoriteModeInClubSelect(getApplicationContext(), !favoriteMode);
		// The icon is read back from preferences after the write, so it always shows the stored
		// value.
		setFavoriteIcon(item,AppPreferences.isFavoriteModeInClubSelect(getApplicationContext()));

        // Each listener in searchListeners receives an empty query, which makes it re-run its
        // filter under the new mode.
        for (StringCallback callback : searchListeners){
            callback.onResult("");
        }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen always opens with favorite mode off, whatever was stored last time.
		AppPreferences.setFavoriteModeInClubSelect(getApplicationContext(), false);
		FavoriteNotifier.stopTracking();
		getFragmentManager().beginTransaction().replace(android.R.id.content, ClubsFragment.newInstance()).commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches, season clubs, groups, players and knockout matches are each notified, so their
		// observers reload.
		getContentResolver().notifyChange(UefaContract.MatchesEntity.CONTENT_SEARCH_URI, null);
		getContentResolver().notifyChange(UefaContract.SeasonClubsEntity.CONTENT_URI, null);
		getContentResolver().notifyChange(UefaContract.Groups.CONTENT_URI, null);
		getContentResolver().notifyChange(UefaContract.PlayerEntity.CONTENT_URI_BASE, null);
		getContentResolver().notifyChange(UefaContract.KOMatches.CONTENT_URI, null);
	}
}

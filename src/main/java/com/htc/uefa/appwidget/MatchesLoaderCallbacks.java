/*
 * Loader callbacks for the selection screen. Loader id 0 queries today's matches of competitions 1
 * and 14. A finished cursor with rows builds a MatchListAdapter and sets the item click listener;
 * a null or empty one shows the no-data message.
 */
package com.htc.uefa.appwidget;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.htc.uefa.R;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.DateUtils;

class MatchesLoaderCallbacks implements LoaderManager.LoaderCallbacks {

	final MatchSelectionFragment fragment;

	MatchesLoaderCallbacks(MatchSelectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadFinished(Loader loader, Object o) {
		onCursorLoaded(loader, (Cursor) o);
	}

	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
		// moveToFirst also rejects an empty cursor, which the adapter's constructor needs because
		// its do-while assumes at least one row.
		if (cursor != null && cursor.moveToFirst()) {
			fragment.listView.setVisibility(View.VISIBLE);
			fragment.emptyView.setVisibility(View.GONE);
			fragment.adapter = new MatchListAdapter(fragment.getContext(),
					cursor);
			fragment.listView.setAdapter(fragment.adapter);
			fragment.listView.setOnItemClickListener(fragment.itemClickListener);
		} else {
			fragment.listView.setVisibility(View.GONE);
			fragment.emptyView.setVisibility(View.VISIBLE);
			fragment.emptyView.setText(R.string.message_no_data);
		}
	}

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;

        switch (id) {
            case 0:
                String eventDate = DateUtils.formatShortDate(fragment.getContext(), System.currentTimeMillis());
                cursorLoader = new CursorLoader(fragment.getContext(), UefaContract.MatchesEntity.CONTENT_URI, null,
                        "date = ? AND (competition_id = ? OR competition_id=? )",
                        new String[] {
                            eventDate, "1", "14"
                        }, "competition_id,utc_time");
                break;
        }

        // Any id other than 0 returns null.
        return cursorLoader;
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}

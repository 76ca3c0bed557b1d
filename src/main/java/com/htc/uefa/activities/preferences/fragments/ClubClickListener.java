/*
 * Toggles a club's favorite flag when its row is tapped, doing the provider write on a new
 * background thread.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.content.ContentResolver;
import android.view.View;
import android.widget.AdapterView;

class ClubClickListener implements AdapterView.OnItemClickListener {
    final ClubsFragment owner;
    ClubClickListener(ClubsFragment _owner) {
        owner = _owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The new state is the opposite of what the adapter reports for the tapped row.
        boolean favorite = !owner.clubAdapter.isFavorite(position);

        ContentResolver resolver = owner.getActivity().getApplicationContext().getContentResolver();
        // The resolver comes from the application context, and the write runs off the UI thread.
        // The row id becomes the club id.
        new Thread(new FavoriteUpdateTask(this, favorite, id, resolver)).start();
    }
}

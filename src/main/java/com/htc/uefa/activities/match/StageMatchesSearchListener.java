/*
 * Relays search results by notifying a change on the matches search URI, so cursors observing it
 * reload; the query string itself is not passed on, and onComplete does nothing.
 */
package com.htc.uefa.activities.match;

import com.htc.uefa.api.listener.StringCallback;
import com.htc.uefa.api.provider.UefaContract;

class StageMatchesSearchListener implements StringCallback {
    final StageMatchesActivity activity;

    StageMatchesSearchListener(StageMatchesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        return;
    }

    @Override
    public void onResult(String query) {
        activity.getContentResolver().notifyChange(UefaContract.MatchesEntity.CONTENT_SEARCH_URI, null);
    }
}

/*
 * Callback for reporting a selected match by its page tag.
 */
package com.htc.uefa.activities.match;

public interface MatchSelectionListener {
    void onMatchSelected(String pageTag);
}

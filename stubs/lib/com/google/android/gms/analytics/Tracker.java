// Stand-in for Google Analytics' Tracker (Play Services): hits are kept in memory, never sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private String screenName;
    final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        hit.put("screen", screenName);
        hits.add(hit);
    }
}

/*
 * Keeps the single application object in a static field set by its constructor, so any code can
 * reach it and its context; it also creates analytics trackers lazily, caches one per TrackerName,
 * and sets up the image loader at startup.
 */
package com.htc.uefa;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.htc.uefa.api.image.ImageLoader;

import java.util.HashMap;

/**
 * Used to handle application-wide statuses.
 */
public class UefaApplication extends Application {

  public static int trackerCount = 0;

  private static UefaApplication instance;

  public static UefaApplication getInstance() {
    return instance;
  }

  /**
   * Valid only after the constructor has run; before that getInstance returns null.
   */
  public static Context getAppContext() {
    return getInstance().getApplicationContext();
  }

  HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

  public UefaApplication() {
    super();
    instance = this;
  }

  /**
   * Synchronized so that concurrent callers create only one tracker per name; the first call for a
   * name also turns on automatic activity reports and verbose logging.
   */
  public synchronized Tracker getTracker(TrackerName trackName) {
    if (!trackers.containsKey(trackName)) {
      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
      analytics.enableAutoActivityReports(UefaApplication.getInstance());
      analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
      Tracker tracker = null;
      switch (trackName) {
      case APP_TRACKER:
        tracker = analytics.newTracker(R.xml.tracker);
      }
      tracker.enableAdvertisingIdCollection(true);
      trackers.put(trackName, tracker);
    }

    return trackers.get(trackName);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    ImageLoader.init(getInstance());
  }

  public static enum TrackerName {
    APP_TRACKER
  }
}

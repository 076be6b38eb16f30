package com.pribenia.merchant;

import android.app.Application;

import com.pribenia.merchant.webservices.RestClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * PribeNiaApplication class to maintain the global state across application.
 */

public class PribeNiaApplication extends Application {

  /**
   * Created once in onCreate; addEvent and trackScreenView use it directly, so they need onCreate
   * to have run first.
   */
  private Tracker mTracker;
  private static PribeNiaApplication instance;
  /**
   * One flag shared by every activity that calls activityResumed/activityPaused, so it holds
   * whichever call came last.
   */
  private static boolean activityVisible;

  @Override public void onCreate() {
    super.onCreate();
    //Create single Instance of Application
    instance = this;
    //Initialize Google Analytics Tracker
    initAnalytics();

    //Create Single Instance of Retrofit Object
    new RestClient();
  }

  /**
   * Initialize Google Analytics Tracker
   *
   * @return Tracker reference object
   */
  private Tracker initAnalytics() {
    // Repeated calls return the same tracker instead of creating another one.
    if (mTracker == null) {
      // Get tracker object by tracking id
      mTracker =
          GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
    }
    return mTracker;
  }

  /**
   * Register events for tracking.
   *
   * @param category event category
   * @param action name on which you wanna do the task or event like, button click, long click
   * @param eventName the sub event of the action.
   */
  public void addEvent(String category, String action, String eventName) {
    //Build event object
    HitBuilders.EventBuilder eventBuilder =
        new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(eventName);
    //Register event
    mTracker.send(eventBuilder.build());
  }

  /**
   * Track the activity/fragment screen.
   *
   * @param screenName screen name by the activity/fragment.
   */
  public void trackScreenView(final String screenName) {
    // Set screen name to track a screen.
    mTracker.setScreenName(screenName);
    //Send a screen.
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  }

  @Override public void onTerminate() {
    //Destroy the instance on terminate this application
    instance = null;
    super.onTerminate();
  }

  /**
   * To check the activity in foreground or not.
   */
  public static boolean isActivityVisible() {
    return activityVisible;
  }

  public static void activityResumed() {
    activityVisible = true;
  }

  public static void activityPaused() {
    activityVisible = false;
  }

  /**
   * Returns null before onCreate and after onTerminate.
   */
  public static PribeNiaApplication getInstance() {
    return instance;
  }
}

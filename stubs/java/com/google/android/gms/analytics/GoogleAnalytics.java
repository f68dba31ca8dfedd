// Stand-in for Google Analytics' GoogleAnalytics: hands out trackers that keep their hits in memory
// and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        // Nothing is ever dispatched.
    }

    public void dispatchLocalHits() {
        // Nothing is ever dispatched.
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}

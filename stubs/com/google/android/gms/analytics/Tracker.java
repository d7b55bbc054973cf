// Stand-in for Google Analytics' Tracker, which no registry here serves. Analytics is an outside
// service: this stand-in takes the screen name and the three switches that the app sets, and
// sends nothing.
package com.google.android.gms.analytics;

public class Tracker {

    /** Sets the screen name that later hits carry. */
    public void a(String screenName) {
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }
}

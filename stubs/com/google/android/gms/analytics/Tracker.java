package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' tracker, which the game only declares.
 */
public class Tracker {
}

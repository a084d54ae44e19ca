/*
 * Stand-in for Google Analytics' Tracker, which is not rebuilt here: the app only declares a field of it.
 */
package com.google.android.gms.analytics;

public class Tracker {
}

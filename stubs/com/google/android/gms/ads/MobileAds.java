/*
 * Stand-in for Google Mobile Ads, which is not rebuilt here: it only lets the app's calls run.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}

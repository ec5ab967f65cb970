package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which needs Google's app and servers: it needs no set-up
 * and serves no real ads.
 */
public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}

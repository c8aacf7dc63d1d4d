// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}

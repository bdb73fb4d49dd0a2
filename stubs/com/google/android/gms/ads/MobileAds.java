// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served), an ad
// service: a plain stand-in. Nothing is fetched and no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}

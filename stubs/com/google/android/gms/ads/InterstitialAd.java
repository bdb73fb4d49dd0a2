// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): see
// MobileAds. No ad is ever loaded, so isLoaded() stays false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing, unlike the library.
     */
    public void show() {
    }
}

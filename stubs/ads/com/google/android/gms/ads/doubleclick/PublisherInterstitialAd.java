/*
 * Stand-in for Google Mobile Ads' PublisherInterstitialAd, which is not served here. No ad ever
 * loads, so isLoaded is always false and show does nothing.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

public class PublisherInterstitialAd {
    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(PublisherAdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

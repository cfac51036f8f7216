// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the callbacks an ad
// reports to, each empty until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

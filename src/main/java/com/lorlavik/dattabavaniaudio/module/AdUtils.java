/*
 * Handles ads for the screens. loadBanner shows or hides a banner by network state and then
 * requests an ad for it, and displayInterstitialR puts an interstitial in front of an activity
 * start. The static mInterstitialAd is shared by every call and read by the listener's callbacks,
 * and both methods write the static adRequest. The listener is the only path to the target screen:
 * its intent starts when the ad closes or fails to load.
 */
package com.lorlavik.dattabavaniaudio.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorlavik.dattabavaniaudio.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdUtils {

    /**
     * Read by InterstitialAdListener.onAdLoaded, so the ad shown is the one from the latest
     * displayInterstitialR call.
     */
    private static InterstitialAd mInterstitialAd;
    private static AdRequest adRequest;

    public static void loadBanner(Context mcontext, AdView mAdView){

        // Initialisation runs on every call, before the banner request is built.
        MobileAds.initialize(mcontext, mcontext.getString(R.string.APP_ID));
        try {
            adRequest = new AdRequest.Builder().build();

            // The context must be an Activity; any other context throws here and the catch below
            // skips the banner load.
            if (AppUtils.isNetworkAvailable((Activity) mcontext)) {
                mAdView.setVisibility(View.VISIBLE);
            }else{
                mAdView.setVisibility(View.GONE);
            }

            // The request is sent even when the view was hidden for lack of network.
            mAdView.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void displayInterstitialR(Intent intent, Context mcontext) {

        // Built afresh on each call, overwriting the same static field that loadBanner writes.
        adRequest = new AdRequest.Builder().build();
        // Each call replaces the shared instance, and the listener shows whichever one the field
        // holds when a load completes.
        mInterstitialAd = new InterstitialAd(mcontext);
        mInterstitialAd.setAdUnitId(mcontext.getString(R.string.INTRESTITIAL_AD_PUB_ID));
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new InterstitialAdListener(intent, mcontext));
    }

    // Shows the interstitial once loaded; starts the target activity when it is closed or fails to load.
    static class InterstitialAdListener extends AdListener {

        Intent intent;
        Context context;

        InterstitialAdListener(Intent intent, Context context) {
            this.intent = intent;
            this.context = context;
        }

        @Override
        public void onAdLoaded() {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // The target activity starts only after the ad closes or fails to load.
            context.startActivity(intent);
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            // A failed load leads to the same start as a close, so the user still reaches the
            // screen with no ad shown.
            context.startActivity(intent);
        }
    }
}

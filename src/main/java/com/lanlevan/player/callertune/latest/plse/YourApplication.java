/*
 * Keeps the running Application in a static field from onCreate on, so any screen can reach the
 * shared interstitial through getInstance. Each LoadAds call replaces the ad with a new one and
 * starts loading it. requestNewInterstitialfb shows the ad once it is loaded and otherwise starts
 * another load.
 */
package com.lanlevan.player.callertune.latest.plse;

import android.app.Application;

import com.facebook.ads.InterstitialAd;

/**
 * Holds the app-wide interstitial that the screens load and show.
 */
public class YourApplication extends Application {

    private static YourApplication instance;
    public InterstitialAd mInterstitialAdfb;

    /**
     * Gives null until Application.onCreate has run.
     */
    public static YourApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void LoadAds() {
        mInterstitialAdfb = new InterstitialAd(this, getString(R.string.fb_interstitial_id));
        mInterstitialAdfb.loadAd();
    }

    public boolean isLoaded() {
        return mInterstitialAdfb != null && mInterstitialAdfb.isAdLoaded();
    }

    /**
     * Shows the interstitial and returns true when one is loaded; otherwise loads one for next
     * time and returns false.
     */
    public boolean requestNewInterstitialfb() {
        if (isLoaded()) {
            mInterstitialAdfb.show();
            return true;
        }
        LoadAds();
        return false;
    }
}

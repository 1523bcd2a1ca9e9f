// Stand-in for the Audience Network SDK's InterstitialAd, which no package registry serves.
// There is no ad service here, so an ad is never filled: loadAd reports onError to the listener,
// isAdLoaded stays false and show does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onError at once, inside loadAd; the SDK reports its result later, off the caller's
     * stack.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError());
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}

/* Stand-in for the ad service (not rebuilt): only what the app calls; see README. */
package com.google.android.gms.ads;

import android.content.Context;

/** The interstitial ad: loadAd loads it, show shows it (opened, then closed). */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Loading ends at once here. */
    public boolean isLoading() {
        return false;
    }

    /** Shows the loaded ad, which the user then closes. */
    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        }
    }
}

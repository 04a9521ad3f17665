/*
 * Stand-in for the ad service's SDK (com.facebook.ads): a full-screen ad that never loads, so its
 * listener is never called and nothing is shown.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public interface Listener {
        void onAdLoaded();
    }

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(Listener listener) {
    }

    public void loadAd() {
    }

    public boolean show() {
        return false;
    }
}

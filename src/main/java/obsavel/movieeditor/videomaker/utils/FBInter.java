package obsavel.movieeditor.videomaker.utils;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

/** Asks the ad service for a full-screen ad, shown when it has loaded. */
public class FBInter {

    public static void FullScreen(Context context) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, Constants.ADS_FACEBOOK_INTER_ID);
        interstitialAd.setAdListener(new InterstitialAd.Listener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd();
    }
}

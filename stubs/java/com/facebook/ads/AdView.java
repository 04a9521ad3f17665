/*
 * Stand-in for the ad service's SDK (com.facebook.ads): an empty banner view. loadAd asks no
 * server, so the banner stays empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}

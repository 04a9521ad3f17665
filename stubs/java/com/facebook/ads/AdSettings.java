/*
 * Stand-in for the ad service's SDK (com.facebook.ads), which is not served here: it keeps the
 * app's ad calls compiling and running, and no ad is ever requested or loaded.
 */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}

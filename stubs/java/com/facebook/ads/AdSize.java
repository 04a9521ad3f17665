/*
 * Stand-in for the ad service's SDK (com.facebook.ads): the banner sizes the app asks for.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}

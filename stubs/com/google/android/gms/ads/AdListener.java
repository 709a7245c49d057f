package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener. The stand-in ad never loads, so none of these is called.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}

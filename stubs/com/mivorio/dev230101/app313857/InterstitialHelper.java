/*
 * Stand-in for the ad network's interstitial: it never has an ad, so show(action) runs the
 * action at once.
 */
package com.mivorio.dev230101.app313857;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {

    @Override
    protected boolean loadInterstitial(Activity activity) {
        return false;
    }

    @Override
    protected boolean isInterstitialLoaded() {
        return false;
    }

    @Override
    protected boolean isInterstitialReady() {
        return false;
    }

    @Override
    protected boolean showInterstitial() {
        return false;
    }

    @Override
    protected void destroyInterstitial() {
    }

    @Override
    protected int getState() {
        return ActionTiming.AFTER_SHOW;
    }
}

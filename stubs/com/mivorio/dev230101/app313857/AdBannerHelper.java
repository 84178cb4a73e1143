/*
 * Stand-in for the ad network's banner helper: an ad service is not rebuilt here, so no ad is
 * loaded or shown and the ad layouts stay empty.
 */
package com.mivorio.dev230101.app313857;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerHelper {

    private AdBannerHelper() {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
    }

    public static void loadContentAd(Activity activity, LinearLayout adLayout) {
    }

    public static void onInterstitialDone() {
    }
}

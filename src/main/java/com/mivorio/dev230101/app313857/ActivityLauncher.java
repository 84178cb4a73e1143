package com.mivorio.dev230101.app313857;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens as the pending action of the app's interstitial helper, which runs it at the
 * moment its timing picks.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /**
     * The screen starts when the helper runs the action: at once when there is no ad, possibly
     * only after the ad otherwise.
     */
    public static void launch(final Activity activity, final Intent intent) {
        MivorioApplication.getInstance().getInterstitialHelper().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}

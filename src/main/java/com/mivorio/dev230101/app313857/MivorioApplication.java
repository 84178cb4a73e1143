package com.mivorio.dev230101.app313857;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The app: reachable from code that has no context of its own, and the owner of the interstitial
 * helper that screen launches go through.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    private InterstitialHelperBase interstitialHelper;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getInstance returns null until the application has been created.
        instance = this;
        interstitialHelper = new InterstitialHelper();
        InterstitialHelperBase.appContext = this;
        // Static state of the helper class, set once per process; the receiver gets only this
        // process's local broadcasts.
        InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(this);
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.broadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver,
                new IntentFilter(""));
    }

    public InterstitialHelperBase getInterstitialHelper() {
        return interstitialHelper;
    }
}

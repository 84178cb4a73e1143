/*
 * A base for interstitial ad helpers. Subclasses load, show and destroy the ad and report a timing
 * state through getState. The base decides when the caller's action runs: before showing, after
 * showing, on close, or on close or failure. Each of these paths also calls
 * AdBannerHelper.onInterstitialDone. Static fields hold audio state captured by a broadcast
 * receiver.
 */
package com.mivorio.dev230101.app313857;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{

    protected abstract boolean loadInterstitial(Activity activity);

    protected abstract boolean isInterstitialLoaded();

    protected abstract boolean isInterstitialReady();

    protected abstract boolean showInterstitial();

    protected abstract void destroyInterstitial();

    /**
     * Clearing before running means each action runs at most once, whichever callback reaches it
     * first, and an action that the pending one shows is kept.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            Runnable action = pendingAction;
            pendingAction = null;
            action.run();
        }
    }

    /**
     * Stores the action and runs it at once for BEFORE_SHOW. If the ad did not show, or the state
     * is AFTER_SHOW, it runs right after the show attempt. Otherwise it waits for onAdClosed or
     * onAdFailed. For example, with ON_CLOSE and showInterstitial returning false, the action runs
     * immediately.
     */
    public final boolean show(Runnable action) {
        pendingAction = action;

        if (getState() == ActionTiming.BEFORE_SHOW) {
            runPendingAction();
            AdBannerHelper.onInterstitialDone();
        }

        boolean adLoaded = showInterstitial();
        if (!adLoaded || getState() == ActionTiming.AFTER_SHOW) {
            runPendingAction();
            AdBannerHelper.onInterstitialDone();
        }


        return adLoaded;
    }

    protected final void onAdClosed() {
    if ((getState() == ActionTiming.ON_CLOSE) || (getState() == ActionTiming.ON_CLOSE_OR_FAIL)) {
            runPendingAction();
        } 
        AdBannerHelper.onInterstitialDone();
    }

    /**
     * Only ON_CLOSE_OR_FAIL runs the action on failure. Under ON_CLOSE the action stays pending
     * until the ad closes or a later show replaces it.
     */
    protected final void onAdFailed() {
        if (getState() == ActionTiming.ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdBannerHelper.onInterstitialDone();
    }

    protected abstract int getState();

    public String getIdentifier() {
        return "developer_forgot_about_this_one";
    }

    private Runnable pendingAction;

    static boolean capturePending = false;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static Context appContext;
    boolean interstitialEnabled = true;
    
    static AudioItem savedAudioItem = null;
    
    /**
     * When a matching broadcast reports the Paused state while capturePending is set, the receiver
     * stores the item in savedAudioItem and clears the flag. Only the first such pause after the
     * flag is set is captured.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
    	
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		if (intent == null) return;
    		if ("".equals(intent.getAction())) {
    			String playbackState = intent.getStringExtra("");
    			switch (AudioPlayback.State.valueOf(playbackState)) {
    			case Paused:
    				if (capturePending) {
    					savedAudioItem = intent.getParcelableExtra("");
    					capturePending = false;
    				}
		        	break;
    			default:
		        	break;
    			}
    		}
    	}
    }

    static AudioServiceReceiver audioReceiver;
    
}

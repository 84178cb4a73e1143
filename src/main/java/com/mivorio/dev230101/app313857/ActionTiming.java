package com.mivorio.dev230101.app313857;

/**
 * When an interstitial helper runs its pending action (InterstitialHelperBase.getState).
 */
public final class ActionTiming {

    /**
     * Values getState returns; each one picks when the pending action runs.
     */
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_CLOSE = 2;
    public static final int ON_CLOSE_OR_FAIL = 3;

    private ActionTiming() {
    }
}

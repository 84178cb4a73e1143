/*
 * Stand-in for the ad network's settings: only the banner placement that the screens name.
 */
package com.mivorio.dev230101.app313857;

public final class AdSettings {

    private AdSettings() {
    }

    public enum Placement {
        CONTENT
    }
}

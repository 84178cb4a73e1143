package com.mivorio.dev230101.app313857;

import android.app.WallpaperManager;

/**
 * What the store this app came from lets it offer.
 */
public final class MarketLinks {

    private MarketLinks() {
    }

    /** Setting the wallpaper is off where the device or its user forbids it. */
    public static boolean isWallpaperDisabled() {
        return !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }
}

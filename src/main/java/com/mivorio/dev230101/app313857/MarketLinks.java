package com.mivorio.dev230101.app313857;

import android.app.WallpaperManager;

/**
 * Which of the app's offers this device allows.
 */
public final class MarketLinks {

    private MarketLinks() {
    }

    /** Setting the wallpaper is off where the device or its user forbids it. */
    public static boolean isWallpaperDisabled() {
        // Needs the application to be created, since it reads MivorioApplication's instance.
        return !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }
}

package com.mivorio.dev230101.app313857;

import android.app.Activity;
import android.content.Intent;

/**
 * How a wallpaper is set when this app does not set it itself.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /** The "set as" chooser is preferred whenever some app takes an image to set as wallpaper. */
    public static boolean prefersChooser() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** A fallback exists when the system's wallpaper picker is there. */
    public static boolean canHandleFallback() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /** Opens the wallpaper picker, where the exported photo can be picked. */
    public static void handleFallback(Activity activity) {
        // Throws if nothing handles the intent, so check canHandleFallback first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        // A null from resolveActivity means no installed activity takes the intent; needs the
        // application to be created.
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}

package com.mivorio.dev230101.app313857;

import android.content.Context;

/**
 * Tells which of the app's themes a screen uses.
 */
public final class ThemeResolver {

    private ThemeResolver() {
    }

    /** The app ships a single theme (AppTheme), so every screen has index 0. */
    public static int getThemeIndex(Context context) {
        return 0;
    }
}

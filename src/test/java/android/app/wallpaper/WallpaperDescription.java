/*
 * For the host only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in
 * its methods, and SDK 35 lacks it, so WallpaperManager could not load without this empty class.
 */
package android.app.wallpaper;

/**
 * Left empty: its presence alone lets WallpaperManager load.
 */
public final class WallpaperDescription {
}

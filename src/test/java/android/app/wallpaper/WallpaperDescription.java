package android.app.wallpaper;

/**
 * The host's part: Robolectric 4.18.1's wallpaper shadow names this API 36 class in its signatures, and SDK 35's
 * android-all lacks it, so WallpaperManager could not load under the tests without this empty stand-in.
 */
public final class WallpaperDescription {
}

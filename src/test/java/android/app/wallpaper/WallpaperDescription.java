/*
 * Test-only placeholder: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the
 * pinned SDK 35 jar lacks, so WallpaperManager cannot load in tests without it. It holds nothing.
 */
package android.app.wallpaper;

/**
 * Final and without members: tests need the class to exist, not to hold anything.
 */
public final class WallpaperDescription {
}

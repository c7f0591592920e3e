/*
 * Platform checks for setting a wallpaper: whether the set-as chooser exists by API level, and
 * whether the system's wallpaper picker resolves and can be started as a fallback.
 */
package com.mivorio.dev649829.app720886;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** What the platform offers for setting a wallpaper besides WallpaperManager. */
public final class WallpaperCompat {

    /** Whether the platform has the set-as (ATTACH_DATA) chooser: from Gingerbread on. */
    public static boolean useChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** Whether the system's own wallpaper picker resolves. */
    public static boolean hasFallback() {
        // Goes through MivorioApplication.getInstance, so the application must already be created.
        return pickerIntent().resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void runFallback(Activity activity) {
        // Check hasFallback first: starting an intent nothing resolves throws
        // ActivityNotFoundException.
        activity.startActivity(pickerIntent());
    }

    private static Intent pickerIntent() {
        // A new intent on every call, so no caller can change one another caller uses.
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}

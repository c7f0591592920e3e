/*
 * Returns the theme resource a context runs with, reading the activity's manifest entry when it
 * can and else the application's theme.
 */
package com.mivorio.dev649829.app720886;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/** Finds the theme a context runs with: an activity's own theme, else the application's. */
public final class ThemeUtils {

    public static int getThemeId(Context context) {
        if (context instanceof Activity) {
            try {
                Activity activity = (Activity) context;
                // getThemeResource already gives the application's theme when the activity
                // declares none.
                return context.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        // Used for non-activity contexts and when the package manager cannot find the activity.
        return context.getApplicationInfo().theme;
    }
}

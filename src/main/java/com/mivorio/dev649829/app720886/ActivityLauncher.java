/*
 * Starts a screen as the action of the app's one interstitial, so the start happens whenever that
 * helper decides.
 */
package com.mivorio.dev649829.app720886;

import android.app.Activity;
import android.content.Intent;

/** Starts a screen through the interstitial flow: the ad may show first, then the screen starts. */
public final class ActivityLauncher {

    public static void start(final Activity activity, final Intent intent) {
        // With AdManager's helper the start waits for the ad to close, or happens at once when no
        // ad is ready.
        AdManager.getInterstitial().showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}

/*
 * Adds banners to screen layouts and owns the app's single InterstitialHelper, which every screen
 * start shares through getInterstitial. That helper asks for its action on ad finish, shows only
 * into activities that are not finishing, and counts as ready only when the inherited enabled flag
 * is set and the network reports a loaded interstitial. onInterstitialHandled asks the network for
 * the next ad once one was shown or skipped.
 */
package com.mivorio.dev649829.app720886;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev649829.app720886.ads.AdNetwork;
import com.mivorio.dev649829.app720886.ads.AdPlacement;

/** Places the ads of the screens through the ad network and keeps the app's one interstitial. */
public final class AdManager {

    private static final InterstitialHelper interstitial = new InterstitialHelper();

    public static void loadBanner(Activity activity, LinearLayout layout, AdPlacement placement) {
        // A null layout means the screen has no ad slot, and then no banner view is created.
        if (layout != null) {
            // The placement's enum name, such as CONTENT, is what the network receives.
            layout.addView(AdNetwork.createBanner(activity, placement.name()));
        }
    }

    static InterstitialHelper getInterstitial() {
        return interstitial;
    }

    /** An interstitial was shown or skipped: the next one is loaded. */
    static void onInterstitialHandled() {
        interstitial.loadAd();
    }

    /** The app's interstitial: the action runs when the ad is closed, or at once when none is ready. */
    static final class InterstitialHelper extends InterstitialHelperBase {

        @Override
        protected int getAdStatus() {
            return ActionTiming.ON_AD_FINISHED;
        }

        @Override
        protected boolean canShowInActivity(Activity context) {
            return !context.isFinishing();
        }

        @Override
        protected boolean isAdLoaded() {
            return AdNetwork.isInterstitialLoaded();
        }

        @Override
        protected boolean isAdReady() {
            // enabled is inherited from InterstitialHelperBase; both it and a loaded ad must hold
            // for a show.
            return enabled && isAdLoaded();
        }

        @Override
        protected void loadAd() {
            AdNetwork.loadInterstitial();
        }
    }
}

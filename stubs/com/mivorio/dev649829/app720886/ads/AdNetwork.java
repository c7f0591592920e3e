/*
 * Stand-in for the ad network, which is not rebuilt here. It never has an interstitial ready, so
 * every action behind one runs at once, and its banner is a plain placeholder view.
 */
package com.mivorio.dev649829.app720886.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdNetwork {

    public static View createBanner(Context context, String placement) {
        TextView banner = new TextView(context);
        banner.setText("Ad: " + placement);
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setMinHeight(Math.round(50 * context.getResources().getDisplayMetrics().density));
        return banner;
    }

    public static void loadInterstitial() {
    }

    public static boolean isInterstitialLoaded() {
        return false;
    }
}

/*
 * Integer codes that getAdStatus returns to choose when InterstitialHelperBase runs the caller's
 * action relative to the interstitial.
 */
package com.mivorio.dev649829.app720886;

/** When InterstitialHelperBase runs the caller's action, as getAdStatus returns it. */
public final class ActionTiming {
    public static final int IMMEDIATELY = 0;
    public static final int AFTER_SHOW_CALL = 1;
    public static final int ON_AD_FINISHED = 2;
    public static final int ON_ANY_FINISH = 3;
}

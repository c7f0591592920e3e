/*
 * Base for interstitial-ad helpers. Subclasses report ad state through getAdStatus, isAdReady and
 * the other abstract hooks. showAd stores a Runnable and runs it at the point that getAdStatus
 * selects: at once, right after the show call, or when a subclass calls finishAdFlow or
 * finishAdFlowOnly. Each run clears the action, so a stored action runs at most once, and every
 * path also notifies AdManager. Static fields shared by all instances hold the audio item captured
 * by AudioServiceReceiver.
 */
package com.mivorio.dev649829.app720886;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    static AudioServiceReceiver audioReceiver;

    static Context appContext;
    static AudioItem currentAudio = null;

    /**
     * When true, the next Paused broadcast stores its item in currentAudio and disarms the
     * capture.
     */
    static boolean audioCaptureArmed = false;

    private Runnable pendingAction;

    boolean enabled = true;


    public static class AudioServiceReceiver extends BroadcastReceiver {

        public AudioServiceReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("".equals(intent.getAction())) {

                    String newStateName = intent.getStringExtra("");
                    // The state name is converted with AudioPlayer.State.valueOf; only Paused is
                    // acted on.
                    switch (AudioPlayer.State.valueOf(newStateName)) {

                        case Paused:
                            // Audio was paused
                            if (InterstitialHelperBase.audioCaptureArmed) {
                                InterstitialHelperBase.currentAudio = intent.getParcelableExtra("");
                                InterstitialHelperBase.audioCaptureArmed = false;
                            }
                            break;
                        default:
                            break;
                    }
                }

            }
        }
    }

    /**
     * Clearing after running makes a second call do nothing until showAd stores a new action.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract int getAdStatus();

    protected abstract boolean canShowInActivity(Activity context);

    /**
     * With timing IMMEDIATELY, the action runs before readiness is checked. If no ad is ready, or
     * the timing is AFTER_SHOW_CALL, the action runs now; otherwise it waits for finishAdFlow or
     * finishAdFlowOnly. Returns whether an ad was ready.
     */
    public final boolean showAd(Runnable action) {
        boolean ready = false;

        pendingAction = action;
        if (this.getAdStatus() == ActionTiming.IMMEDIATELY) {
            runPendingAction();
            AdManager.onInterstitialHandled();
        }

        ready = isAdReady();
        if (!ready || this.getAdStatus() == ActionTiming.AFTER_SHOW_CALL)
        {
            runPendingAction();
            AdManager.onInterstitialHandled();
        }

        return ready;
    }

    protected abstract boolean isAdLoaded();

    protected abstract boolean isAdReady();

    protected abstract void loadAd();

    protected void onAdDismissed() {
    }

    /**
     * finishAdFlow runs the action for ON_AD_FINISHED or ON_ANY_FINISH, while finishAdFlowOnly
     * runs it only for ON_ANY_FINISH. Both always notify AdManager.
     */
    protected final void finishAdFlow() {
        if (this.getAdStatus() == ActionTiming.ON_AD_FINISHED || this.getAdStatus() == ActionTiming.ON_ANY_FINISH) {
            runPendingAction();
        }
        AdManager.onInterstitialHandled();
    }

    protected final void finishAdFlowOnly() {
        if (this.getAdStatus() == ActionTiming.ON_ANY_FINISH) {
            runPendingAction();
        }
        AdManager.onInterstitialHandled();
    }
}

/*
 * Robolectric tests of InterstitialHelperBase's action timing and of its shared audio state. A
 * small helper factory fixes the timing and readiness, and a counter records each run of the
 * action, so every check is a run count after showAd and the finish calls. The last test drives
 * the receiver that MivorioApplication registered at start with player state broadcasts.
 */
package com.mivorio.dev649829.app720886;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /**
     * JUnit builds a new test instance per test, so each test starts at 0.
     */
    private int runs;

    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    /**
     * Every helper can show; ready feeds both isAdLoaded and isAdReady, and loadAd does nothing.
     */
    private static InterstitialHelperBase helper(final int timing, final boolean ready) {
        return new InterstitialHelperBase() {
            protected int getAdStatus() { return timing; }
            protected boolean canShowInActivity(Activity context) { return true; }
            protected boolean isAdLoaded() { return ready; }
            protected boolean isAdReady() { return ready; }
            protected void loadAd() { }
        };
    }

    @Test
    public void immediateAndAfterShowCallRunOnceAtShow() {
        // IMMEDIATELY with no ad returns false and runs the action once.
        assertFalse(helper(ActionTiming.IMMEDIATELY, false).showAd(action));
        assertEquals(1, runs);
        // AFTER_SHOW_CALL with a ready ad returns true and runs the action at the show call.
        assertTrue(helper(ActionTiming.AFTER_SHOW_CALL, true).showAd(action));
        assertEquals(2, runs);
    }

    @Test
    public void readyAdDefersActionToItsFinishPath() {
        InterstitialHelperBase onFinished = helper(ActionTiming.ON_AD_FINISHED, true);
        assertTrue(onFinished.showAd(action));
        // finishAdFlowOnly leaves an ON_AD_FINISHED action pending.
        onFinished.finishAdFlowOnly();
        assertEquals(0, runs);
        onFinished.finishAdFlow();
        // The second finishAdFlow runs nothing more: the action runs once.
        onFinished.finishAdFlow();
        assertEquals(1, runs);

        InterstitialHelperBase onAny = helper(ActionTiming.ON_ANY_FINISH, true);
        onAny.showAd(action);
        // ON_ANY_FINISH also runs on finishAdFlowOnly.
        onAny.finishAdFlowOnly();
        assertEquals(2, runs);
    }

    @Test
    public void appsOwnHelperRunsAtOnceWithNoAdReady() {
        // The network has no interstitial loaded, so the app's helper returns false and runs at
        // once.
        assertFalse(AdManager.getInterstitial().showAd(action));
        assertEquals(1, runs);
    }

    @Test
    public void audioReceiverRegisteredAtStartDisarmsOnFirstPause() {
        // MivorioApplication.onCreate ran under Robolectric, so appContext is the application.
        assertSame(RuntimeEnvironment.getApplication(), InterstitialHelperBase.appContext);
        InterstitialHelperBase.audioCaptureArmed = true;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("").putExtra("", AudioPlayer.State.Playing.name()));
        // Idling the main looper delivers the broadcast to the receiver.
        shadowOf(getMainLooper()).idle();
        // A Playing state leaves the armed flag set.
        assertTrue(InterstitialHelperBase.audioCaptureArmed);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("").putExtra("", AudioPlayer.State.Paused.name()));
        shadowOf(getMainLooper()).idle();
        // Paused clears the armed flag.
        assertFalse(InterstitialHelperBase.audioCaptureArmed);

        AudioItem kept = new AudioItem();
        InterstitialHelperBase.currentAudio = kept;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("").putExtra("", AudioPlayer.State.Paused.name()));
        shadowOf(getMainLooper()).idle();
        // A later Paused leaves a set currentAudio untouched.
        assertSame(kept, InterstitialHelperBase.currentAudio);
    }
}

/*
 * Application subclass that records itself as the process-wide instance and, at start, gives
 * InterstitialHelperBase the application context and an audio receiver registered for the
 * process's lifetime.
 */
package com.mivorio.dev649829.app720886;

import android.app.Application;
import android.content.IntentFilter;

/** The app's application: holds the instance and registers the audio receiver at the app start. */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that getInstance works for code that runs later, such as
        // MarketUtils.
        instance = this;
        InterstitialHelperBase.appContext = this;
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The receiver is registered on the application context, so it outlives any single screen.
        registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
    }
}

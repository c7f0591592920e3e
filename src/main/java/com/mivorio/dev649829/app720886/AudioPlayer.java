/*
 * Holds the State enum whose names player broadcasts carry as strings.
 */
package com.mivorio.dev649829.app720886;

/** The states an audio player broadcasts. */
public class AudioPlayer {
    public enum State {
        Playing, Paused, Stopped
    }
}

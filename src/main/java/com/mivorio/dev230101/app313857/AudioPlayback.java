package com.mivorio.dev230101.app313857;

/**
 * The audio service's playback, as its broadcasts report it.
 */
public final class AudioPlayback {

    /**
     * The states that a broadcast of the audio service can report.
     */
    public enum State {
        Playing, Paused, Stopped
    }

    private AudioPlayback() {
    }
}

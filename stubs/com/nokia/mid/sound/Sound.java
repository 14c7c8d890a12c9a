package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI tone player, which no registry serves: it keeps the tune and follows
 * play and stop in its state, and makes no sound.
 */
public class Sound {

    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private final byte[] data;
    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public void play(int loop) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }
}

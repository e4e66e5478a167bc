/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves. The speaker is a device, so
 * nothing is heard: play marks the sound as playing until its length has passed (a tone's
 * duration; a tune, which only a speaker would time, is over at once), and stop ends it.
 */
package com.nokia.mid.sound;

public class Sound {

    private static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private long length;
    private long endTime;
    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
        length = 0;
    }

    public Sound(int freq, long duration) {
        length = duration;
    }

    public void play(int loop) {
        state = SOUND_PLAYING;
        endTime = System.currentTimeMillis() + length * loop;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        if (state == SOUND_PLAYING && System.currentTimeMillis() >= endTime) {
            state = SOUND_STOPPED;
        }
        return state;
    }

    public void setGain(int gain) {
    }
}

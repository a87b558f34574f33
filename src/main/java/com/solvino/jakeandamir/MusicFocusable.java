package com.solvino.jakeandamir;

/**
 * Lets a player react to audio focus changes; canDuck true means playback may carry on at a
 * lowered volume.
 */
public interface MusicFocusable {

    /**
     * Signals that audio focus was gained.
     */
    public void onGainedAudioFocus();

    /**
     * Signals that audio focus was lost.
     */
    public void onLostAudioFocus(boolean canDuck);
}

package com.aldenor.ogplay.utility;

/**
 * Playback states of the tone player on the track detail screen.
 */
public enum AudioState {
    IDLE, PREPARING, PREPARED, PLAYING, PAUSE, COMPLETED
}

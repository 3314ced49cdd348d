// Stand-in for the Spotify App Remote protocol's PlayerState: one snapshot of the Spotify app's player.
package com.spotify.protocol.types;

public class PlayerState {

    public final Track track;
    public final boolean isPaused;
    /** 1 while playing, 0 while paused. */
    public final float playbackSpeed;
    /** Milliseconds into the track. */
    public final long playbackPosition;
    public final PlayerOptions playbackOptions;

    public PlayerState(Track track, boolean isPaused, float playbackSpeed, long playbackPosition,
                       PlayerOptions playbackOptions) {
        this.track = track;
        this.isPaused = isPaused;
        this.playbackSpeed = playbackSpeed;
        this.playbackPosition = playbackPosition;
        this.playbackOptions = playbackOptions;
    }
}

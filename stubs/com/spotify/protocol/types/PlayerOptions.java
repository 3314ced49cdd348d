// Stand-in for the Spotify App Remote protocol's PlayerOptions: shuffle and repeat mode (a Repeat int).
package com.spotify.protocol.types;

public class PlayerOptions {

    public final boolean isShuffling;
    public final int repeatMode;

    public PlayerOptions(boolean isShuffling, int repeatMode) {
        this.isShuffling = isShuffling;
        this.repeatMode = repeatMode;
    }
}

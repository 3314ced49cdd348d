// Stand-in for the Spotify App Remote protocol's Repeat: the repeat modes as the ints PlayerOptions.repeatMode holds.
package com.spotify.protocol.types;

public class Repeat {
    public static final int OFF = 0;
    public static final int ONE = 1;
    public static final int ALL = 2;
}

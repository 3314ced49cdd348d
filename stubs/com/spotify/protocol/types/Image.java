// Stand-in for the Spotify App Remote protocol's Image: only its size names are used.
package com.spotify.protocol.types;

public class Image {

    public enum Dimension {
        SMALL(64);

        public final int value;

        Dimension(int value) {
            this.value = value;
        }
    }
}

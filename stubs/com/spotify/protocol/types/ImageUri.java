// Stand-in for the Spotify App Remote protocol's ImageUri: names an image the Spotify app can serve.
package com.spotify.protocol.types;

public class ImageUri {

    public final String raw;

    public ImageUri(String raw) {
        this.raw = raw;
    }

    @Override
    public String toString() {
        return "ImageUri{" + raw + "}";
    }
}

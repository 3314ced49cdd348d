// Stand-in for the Spotify App Remote protocol's Track: the playing track as the Spotify app describes it.
package com.spotify.protocol.types;

public class Track {

    public final String name;
    public final String uri;
    public final Artist artist;
    /** Milliseconds. */
    public final long duration;
    public final ImageUri imageUri;

    public Track(String name, String uri, Artist artist, long duration, ImageUri imageUri) {
        this.name = name;
        this.uri = uri;
        this.artist = artist;
        this.duration = duration;
        this.imageUri = imageUri;
    }
}

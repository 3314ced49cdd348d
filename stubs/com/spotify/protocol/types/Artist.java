// Stand-in for the Spotify App Remote protocol's Artist: name and uri of a track's artist.
package com.spotify.protocol.types;

public class Artist {

    public final String name;
    public final String uri;

    public Artist(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }
}

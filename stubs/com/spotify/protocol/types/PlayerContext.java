// Stand-in for the Spotify App Remote protocol's PlayerContext: what the player plays from (title and type).
package com.spotify.protocol.types;

public class PlayerContext {

    public final String title;
    public final String type;

    public PlayerContext(String title, String type) {
        this.title = title;
        this.type = type;
    }
}

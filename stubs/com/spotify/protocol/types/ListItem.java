// Stand-in for the Spotify App Remote protocol's ListItem: one entry of the Spotify app's browsable content
// (a section, a playlist or a track).
package com.spotify.protocol.types;

public class ListItem {

    public final String id;
    public final String uri;
    public final ImageUri imageUri;
    public final String title;
    public final boolean playable;

    public ListItem(String id, String uri, ImageUri imageUri, String title, boolean playable) {
        this.id = id;
        this.uri = uri;
        this.imageUri = imageUri;
        this.title = title;
        this.playable = playable;
    }
}

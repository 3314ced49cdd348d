// Stand-in for the Spotify App Remote protocol's ListItems: one page of browsable content.
package com.spotify.protocol.types;

public class ListItems {

    public final ListItem[] items;

    public ListItems(ListItem[] items) {
        this.items = items;
    }
}

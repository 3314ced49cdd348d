// Stand-in for the Spotify App Remote SDK's ContentApi: browses the account's recommended sections, kept by
// content type (sections hold sections and playlists).
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.ListItem;
import com.spotify.protocol.types.ListItems;

public class ContentApi {

    public static class ContentType {
        public static final String AUTOMOTIVE = "automotive";
        public static final String FITNESS = "fitness";
    }

    private final SpotifyAppRemote remote;

    ContentApi(SpotifyAppRemote remote) {
        this.remote = remote;
    }

    public CallResult<ListItems> getRecommendedContentItems(String type) {
        return remote.call(() -> SpotifyApp.recommended(type));
    }

    public CallResult<ListItems> getChildrenOfItem(ListItem item, int limit, int offset) {
        return remote.call(() -> SpotifyApp.childrenOf(item, limit, offset));
    }
}

// Stand-in for the Spotify App Remote SDK's UserApi: the signed-in user's capabilities and library.
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.Capabilities;
import com.spotify.protocol.types.Empty;

public class UserApi {

    private final SpotifyAppRemote remote;

    UserApi(SpotifyAppRemote remote) {
        this.remote = remote;
    }

    public CallResult<Capabilities> getCapabilities() {
        return remote.call(() -> new Capabilities(SpotifyApp.isPremium()));
    }

    public CallResult<Empty> addToLibrary(String uri) {
        return remote.run(() -> SpotifyApp.addToLibrary(uri));
    }
}

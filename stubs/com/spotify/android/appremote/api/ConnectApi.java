// Stand-in for the Spotify App Remote SDK's ConnectApi: moves playback to this phone.
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.Empty;

public class ConnectApi {

    private final SpotifyAppRemote remote;

    ConnectApi(SpotifyAppRemote remote) {
        this.remote = remote;
    }

    public CallResult<Empty> connectSwitchToLocalDevice() {
        return remote.run(() -> SpotifyApp.setPlayingOnThisPhone(true));
    }
}

// Stand-in for the Spotify App Remote SDK's Connector: only its ConnectionListener is used.
package com.spotify.android.appremote.api;

public interface Connector {

    interface ConnectionListener {
        void onConnected(SpotifyAppRemote spotifyAppRemote);

        void onFailure(Throwable throwable);
    }
}

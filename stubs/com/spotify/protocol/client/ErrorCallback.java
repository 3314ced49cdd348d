// Stand-in for the Spotify App Remote protocol's ErrorCallback: told why a call to the Spotify app failed.
package com.spotify.protocol.client;

public interface ErrorCallback {
    void onError(Throwable throwable);
}

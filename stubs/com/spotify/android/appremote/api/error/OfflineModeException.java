// Stand-in for the Spotify App Remote SDK's OfflineModeException: the Spotify app is in offline mode.
package com.spotify.android.appremote.api.error;

public class OfflineModeException extends Exception {
    public OfflineModeException(String message) {
        super(message);
    }
}

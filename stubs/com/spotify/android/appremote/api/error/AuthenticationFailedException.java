// Stand-in for the Spotify App Remote SDK's AuthenticationFailedException: no user is signed in to the Spotify app.
package com.spotify.android.appremote.api.error;

public class AuthenticationFailedException extends Exception {
    public AuthenticationFailedException(String message) {
        super(message);
    }
}

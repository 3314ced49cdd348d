// Stand-in for the Spotify sign-in SDK's AuthenticationResponse: the login screen's answer to a code request,
// holding the authorization code, or none (a cancelled sign-in).
package com.spotify.sdk.android.authentication;

public class AuthenticationResponse {

    public enum Type { CODE }

    private final String code;

    AuthenticationResponse(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** A code request is answered with no token. */
    public String getAccessToken() {
        return null;
    }
}

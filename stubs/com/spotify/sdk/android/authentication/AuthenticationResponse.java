// Stand-in for the Spotify sign-in SDK's AuthenticationResponse: the login screen's answer, holding an
// authorization code, an access token, or neither (an error or a cancelled sign-in).
package com.spotify.sdk.android.authentication;

public class AuthenticationResponse {

    public enum Type { CODE }

    private final String code;
    private final String accessToken;
    final String error;

    AuthenticationResponse(String code, String accessToken, String error) {
        this.code = code;
        this.accessToken = accessToken;
        this.error = error;
    }

    public String getCode() {
        return code;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

// Stand-in for the Spotify sign-in SDK's AuthenticationRequest: what the login screen is asked for (the app asks
// for a code; the login screen shows the client id and scopes).
package com.spotify.sdk.android.authentication;

public class AuthenticationRequest {

    final String clientId;
    final String[] scopes;

    AuthenticationRequest(Builder builder) {
        clientId = builder.clientId;
        scopes = builder.scopes;
    }

    public static class Builder {

        private final String clientId;
        private String[] scopes = new String[0];

        public Builder(String clientId, AuthenticationResponse.Type responseType, String redirectUri) {
            this.clientId = clientId;
        }

        public Builder setScopes(String[] scopes) {
            this.scopes = scopes;
            return this;
        }

        public AuthenticationRequest build() {
            return new AuthenticationRequest(this);
        }
    }
}

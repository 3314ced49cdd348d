// Stand-in for the Spotify App Remote SDK's ConnectionParams: built by the app (client id, redirect uri, whether
// the Spotify app may show its sign-in view); the Spotify app stand-in lets any client connect, so nothing is kept.
package com.spotify.android.appremote.api;

public class ConnectionParams {

    public static class Builder {

        public Builder(String clientId) {
        }

        public Builder setRedirectUri(String redirectUri) {
            return this;
        }

        public Builder showAuthView(boolean showAuthView) {
            return this;
        }

        public ConnectionParams build() {
            return new ConnectionParams();
        }
    }
}

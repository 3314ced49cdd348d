// Stand-in for the Spotify App Remote SDK's ConnectionParams: who connects (client id, redirect uri) and
// whether the Spotify app may show its sign-in view.
package com.spotify.android.appremote.api;

public class ConnectionParams {

    final String clientId;
    final String redirectUri;
    final boolean showAuthView;

    ConnectionParams(Builder builder) {
        clientId = builder.clientId;
        redirectUri = builder.redirectUri;
        showAuthView = builder.showAuthView;
    }

    public static class Builder {

        private final String clientId;
        private String redirectUri;
        private boolean showAuthView;

        public Builder(String clientId) {
            this.clientId = clientId;
        }

        public Builder setRedirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public Builder showAuthView(boolean showAuthView) {
            this.showAuthView = showAuthView;
            return this;
        }

        public ConnectionParams build() {
            return new ConnectionParams(this);
        }
    }
}

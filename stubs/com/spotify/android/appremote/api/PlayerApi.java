// Stand-in for the Spotify App Remote SDK's PlayerApi: player commands and subscriptions, passed to SpotifyApp.
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerContext;
import com.spotify.protocol.types.PlayerState;

/**
 * Commands run at once on the in-process SpotifyApp and return an already settled CallResult,
 * unlike the SDK, whose calls go to the Spotify app and answer later.
 */
public class PlayerApi {

    private final SpotifyAppRemote remote;

    PlayerApi(SpotifyAppRemote remote) {
        this.remote = remote;
    }

    public CallResult<Empty> play(String uri) {
        return remote.run(() -> SpotifyApp.play(uri, 0));
    }

    public CallResult<Empty> resume() {
        return remote.run(() -> SpotifyApp.setPaused(false));
    }

    public CallResult<Empty> pause() {
        return remote.run(() -> SpotifyApp.setPaused(true));
    }

    public CallResult<Empty> skipNext() {
        return remote.run(SpotifyApp::skipNext);
    }

    public CallResult<Empty> skipPrevious() {
        return remote.run(SpotifyApp::skipPrevious);
    }

    public CallResult<Empty> setShuffle(boolean shuffle) {
        return remote.run(() -> SpotifyApp.setShuffle(shuffle));
    }

    public CallResult<Empty> setRepeat(int repeatMode) {
        return remote.run(() -> SpotifyApp.setRepeat(repeatMode));
    }

    public CallResult<Empty> seekTo(long positionMs) {
        return remote.run(() -> SpotifyApp.seekTo(positionMs));
    }

    public CallResult<PlayerState> getPlayerState() {
        return remote.call(SpotifyApp::playerState);
    }

    public Subscription<PlayerState> subscribeToPlayerState() {
        return remote.keep(SpotifyApp.subscribeToPlayerState());
    }

    public Subscription<PlayerContext> subscribeToPlayerContext() {
        return remote.keep(SpotifyApp.subscribeToPlayerContext());
    }
}

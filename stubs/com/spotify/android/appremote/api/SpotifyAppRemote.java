// Stand-in for the Spotify App Remote SDK's SpotifyAppRemote: a connection to the in-memory Spotify app
// (SpotifyApp). connect answers on the main looper; calls on a closed connection answer with an error.
package com.spotify.android.appremote.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.spotify.android.appremote.api.error.AuthenticationFailedException;
import com.spotify.android.appremote.api.error.OfflineModeException;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class SpotifyAppRemote {

    private boolean connected = true;
    private final List<Subscription<?>> subscriptions = new ArrayList<>();

    private SpotifyAppRemote() {
    }

    public static void connect(Context context, ConnectionParams params, final Connector.ConnectionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (SpotifyApp.isOffline()) {
                listener.onFailure(new OfflineModeException("The Spotify app is in offline mode"));
            } else if (!SpotifyApp.isSignedIn()) {
                listener.onFailure(new AuthenticationFailedException("No user is signed in to the Spotify app"));
            } else {
                SpotifyAppRemote remote = new SpotifyAppRemote();
                SpotifyApp.connected(remote);
                listener.onConnected(remote);
            }
        });
    }

    /** Closes the connection and cancels its subscriptions; null is ignored. */
    public static void disconnect(SpotifyAppRemote remote) {
        if (remote == null)
            return;
        synchronized (remote) {
            remote.connected = false;
            for (Subscription<?> subscription : remote.subscriptions)
                subscription.cancel();
            remote.subscriptions.clear();
        }
        SpotifyApp.disconnected(remote);
    }

    public static void setDebugMode(boolean debug) {
        Log.i("SpotifyAppRemote", "debug mode " + debug);
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public PlayerApi getPlayerApi() {
        return new PlayerApi(this);
    }

    public ImagesApi getImagesApi() {
        return new ImagesApi(this);
    }

    public UserApi getUserApi() {
        return new UserApi(this);
    }

    public ContentApi getContentApi() {
        return new ContentApi(this);
    }

    public ConnectApi getConnectApi() {
        return new ConnectApi(this);
    }

    /** Runs one call against the Spotify app; a closed connection or a refused call gives an error result. */
    <T> CallResult<T> call(Supplier<T> operation) {
        if (!isConnected())
            return new CallResult<>(null, new IllegalStateException("Not connected to the Spotify app"));
        try {
            return new CallResult<>(operation.get(), null);
        } catch (RuntimeException e) {
            return new CallResult<>(null, e);
        }
    }

    CallResult<Empty> run(Runnable operation) {
        return call(() -> {
            operation.run();
            return new Empty();
        });
    }

    /** Keeps the subscription so disconnect can cancel it; on a closed connection it starts cancelled. */
    synchronized <T> Subscription<T> keep(Subscription<T> subscription) {
        if (connected)
            subscriptions.add(subscription);
        else
            subscription.cancel();
        return subscription;
    }
}

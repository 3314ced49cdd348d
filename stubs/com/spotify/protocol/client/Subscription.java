// Stand-in for the Spotify App Remote protocol's Subscription: the Spotify app's current value once a callback
// is set, then every change, on the main looper, until cancelled.
package com.spotify.protocol.client;

import android.os.Handler;
import android.os.Looper;

public class Subscription<T> {

    public interface EventCallback<T> {
        void onEvent(T data);
    }

    /** Where the subscription reads the current value from. */
    public interface Source<T> {
        T current();
    }

    private final Source<T> source;
    private EventCallback<T> callback;
    private boolean cancelled;

    public Subscription(Source<T> source) {
        this.source = source;
    }

    public Subscription<T> setEventCallback(EventCallback<T> callback) {
        this.callback = callback;
        publish();
        return this;
    }

    /** Sends the current value to the callback (on the main looper), if one is set and not cancelled. */
    public void publish() {
        if (cancelled || callback == null)
            return;
        final T value = source.current();
        final EventCallback<T> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled)
                target.onEvent(value);
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCanceled() {
        return cancelled;
    }
}

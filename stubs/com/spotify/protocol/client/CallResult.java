// Stand-in for the Spotify App Remote protocol's CallResult: the answer of one call to the Spotify app,
// a result or an error, handed to the callbacks on the main looper.
package com.spotify.protocol.client;

import android.os.Handler;
import android.os.Looper;

public class CallResult<T> {

    public interface ResultCallback<T> {
        void onResult(T data);
    }

    private final T result;
    private final Throwable error;

    public CallResult(T result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public CallResult<T> setResultCallback(final ResultCallback<T> callback) {
        if (error == null && callback != null)
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        return this;
    }

    public CallResult<T> setErrorCallback(final ErrorCallback callback) {
        if (error != null && callback != null)
            new Handler(Looper.getMainLooper()).post(() -> callback.onError(error));
        return this;
    }
}

// Stand-in for Crashlytics' crash-report kit: an object handed to Fabric.with, it reports nothing.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public Crashlytics() {
        Log.i("Crashlytics", "created");
    }
}

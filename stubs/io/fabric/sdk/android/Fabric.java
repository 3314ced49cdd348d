// Stand-in for Fabric's start-up entry point (crash reports and analytics): it only logs that it was called.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "with " + kits.length + " kit(s)");
    }
}

// Stand-in for the Spotify sign-in SDK's AuthenticationClient: opens the stand-in LoginActivity for a result
// and reads that result's code back into an AuthenticationResponse.
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;

public class AuthenticationClient {

    public static void openLoginActivity(Activity activity, int requestCode, AuthenticationRequest request) {
        Intent intent = new Intent(activity, LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_CLIENT_ID, request.clientId)
                .putExtra(LoginActivity.EXTRA_SCOPES, request.scopes);
        activity.startActivityForResult(intent, requestCode);
    }

    /** A cancelled sign-in, or one with no reply, gives a response without a code. */
    public static AuthenticationResponse getResponse(int resultCode, Intent data) {
        return new AuthenticationResponse(resultCode == Activity.RESULT_OK && data != null
                ? data.getStringExtra(LoginActivity.EXTRA_CODE) : null);
    }
}

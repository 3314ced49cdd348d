// Stand-in for the Spotify sign-in SDK's AuthenticationClient: opens the stand-in LoginActivity for a result
// and reads that result back into an AuthenticationResponse.
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class AuthenticationClient {

    public static void openLoginActivity(Activity activity, int requestCode, AuthenticationRequest request) {
        Intent intent = new Intent(activity, LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_CLIENT_ID, request.clientId)
                .putExtra(LoginActivity.EXTRA_RESPONSE_TYPE, request.responseType.name())
                .putExtra(LoginActivity.EXTRA_REDIRECT_URI, request.redirectUri)
                .putExtra(LoginActivity.EXTRA_SCOPES, request.scopes);
        activity.startActivityForResult(intent, requestCode);
    }

    /** A cancelled sign-in, or one with no reply, gives a response with neither code nor token. */
    public static AuthenticationResponse getResponse(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            Log.i("AuthenticationClient", "sign-in cancelled (result " + resultCode + ")");
            return new AuthenticationResponse(null, null, null);
        }
        String error = data.getStringExtra(LoginActivity.EXTRA_ERROR);
        if (error != null) {
            Log.i("AuthenticationClient", "sign-in error: " + error);
            return new AuthenticationResponse(null, null, error);
        }
        return new AuthenticationResponse(data.getStringExtra(LoginActivity.EXTRA_CODE),
                data.getStringExtra(LoginActivity.EXTRA_ACCESS_TOKEN), null);
    }
}

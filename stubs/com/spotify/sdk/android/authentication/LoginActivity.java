// Stand-in for the Spotify sign-in SDK's login screen: shows which client asks for which scopes; the host
// (a Robolectric test) answers it with RESULT_OK and the code extra named below, or it closes cancelled.
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LoginActivity extends Activity {

    // Request extras, put by AuthenticationClient.openLoginActivity.
    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final String EXTRA_SCOPES = "scopes";
    // The reply's extra, read by AuthenticationClient.getResponse.
    public static final String EXTRA_CODE = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] scopes = getIntent().getStringArrayExtra(EXTRA_SCOPES);
        TextView text = new TextView(this);
        text.setText("Sign in to Spotify\nclient: " + getIntent().getStringExtra(EXTRA_CLIENT_ID)
                + "\nscopes: " + (scopes == null ? "" : String.join(" ", scopes)));
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}

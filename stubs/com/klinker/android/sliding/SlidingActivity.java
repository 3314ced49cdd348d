// Stand-in for the sliding-activity library's SlidingActivity (not served here): a plain AppCompatActivity
// whose onCreate hands over to init; the screen has no sliding header of its own.
package com.klinker.android.sliding;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public abstract class SlidingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
    }

    /** The subclass builds its screen here. */
    public abstract void init(Bundle savedInstanceState);

    public void setContent(int layoutResId) {
        setContentView(layoutResId);
    }

    public void enableFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Hides the header; this stand-in draws none, so there is nothing to hide. */
    public void disableHeader() {
    }
}

/*
 * Shows a sliding full-screen chooser that starts Spotify radio from either the current track or
 * its artist, filling names and covers from the shared MyApllication state. init wires the click
 * handlers, takes the track cover from a cached bitmap or the Spotify app remote, applies the
 * theme and asks WebApiRequest for the artist cover. Views and the running activity are kept in
 * static fields so the static closeActivity and setArtistCover can reach them without an instance.
 * Choosing either row starts radio and closes the screen, while tapping the outer container only
 * closes it.
 */
package com.developer.nicol.spotywidg.Activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.Services.MediaService;
import com.developer.nicol.spotywidg.Services.WebApiRequest;
import com.developer.nicol.spotywidg.SpotifyAppRemoteManager;
import com.klinker.android.sliding.SlidingActivity;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.ImageUri;

public class PlayRadio extends SlidingActivity {

    public static ImageView trackCover, artistCover;
    public static LinearLayout container, tracklayout, artistlayout,slideacitivity_background,slideactivity_drugger,slideactivity_background_title;
    public static TextView  trackText, artistText,radio_based_on,track_artist;
    public static Activity activity;
    public static ProgressBar progressBarTrack,progressBarArtist;

    @Override
    public void init(Bundle savedInstanceState) {
       setContext(this);
        enableFullscreen();
        setContent(R.layout.activity_playradio);
        // Stored before any click handler can fire, because closeActivity and setArtistCover do
        // nothing while this is null.
        activity = this;
        container = (LinearLayout) findViewById(R.id.container);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tracklayout = (LinearLayout) findViewById(R.id.track);
        tracklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the radio with the current track id and the "track" kind, then leaves
                // through the same back action the container uses.
                MediaService.PlayRadio(MyApllication.getTrackId(),"track");
                closeActivity();
            }
        });
        artistlayout = (LinearLayout) findViewById(R.id.artist);
        artistlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the track row, but keyed by the current artist id with the "artist"
                // kind.
                MediaService.PlayRadio(MyApllication.getCurrArtistId(),"artist");
                closeActivity();
            }
        });

        String track=  MyApllication.getCurrTitle();
        String artist = MyApllication.getCurrArtist();
        trackText = (TextView) findViewById(R.id.nameTrack);
        artistText = (TextView) findViewById(R.id.nameArtist);
        trackText.setText(track);
        artistText.setText(artist);
        trackCover = (ImageView) findViewById(R.id.coverTrack);
        artistCover = (ImageView) findViewById(R.id.coverArtist);
        SpotifyAppRemote mSpotifyAppRemote = SpotifyAppRemoteManager.getmSpotifyAppRemote();

        // Without a usable app remote the rest of init is skipped, so the progress bars are not
        // looked up, the theme is not applied and no artist cover is requested.
        if (!SpotifyAppRemoteManager.checkSpotifyAppremote(mSpotifyAppRemote))
            return;

       progressBarArtist = (ProgressBar) findViewById(R.id.progressArtist);
       progressBarTrack = (ProgressBar) findViewById(R.id.progressTrack);


        // A cover already held by CurrentState is shown at once; only when it is null is the image
        // fetched asynchronously, and the track spinner stays visible until the callback delivers
        // the bitmap.
        Bitmap bitmap = CurrentState.getCurrentCover();
        if(bitmap != null)
        {
            progressBarTrack.setVisibility(View.GONE);
            trackCover.setImageBitmap(bitmap);
        }
        else {

            mSpotifyAppRemote.getImagesApi().getImage(new ImageUri(MyApllication.getCurrTrackImageUri()))
                    .setResultCallback(new CallResult.ResultCallback<Bitmap>() {
                        @Override
                        public void onResult(Bitmap bitmap) {
                            progressBarTrack.setVisibility(View.GONE);
                            trackCover.setImageBitmap(bitmap);
                        }
                    });
        }

        slideacitivity_background = (LinearLayout) findViewById(R.id.slideacitivity_background);
        slideactivity_drugger = (LinearLayout) findViewById(R.id.slideactivity_drugger);
        slideactivity_background_title = (LinearLayout) findViewById(R.id.slideactivity_background_title);
        radio_based_on = (TextView) findViewById(R.id.radio_based_on);
        track_artist = (TextView) findViewById(R.id.track_artist);
        // Must run after every themed view above has been found, since applyTheme writes to all of
        // them.
        applyTheme();
        WebApiRequest.requestHttpHeadersGetArtistCover(MyApllication.getCurrArtistId(),false);
    }

    // Shares this context through DeviceActivity's static field
    public static void setContext(Context context) {
      DeviceActivity.context = context;
    }

    /**
     * Only the DARK theme gets dark backgrounds with white text; any other value falls through to
     * the light drawables with black text.
     */
    public void applyTheme(){

        if(MyApllication.MyTheme.DARK == MyApllication.getMyTheme()){
            slideacitivity_background.setBackgroundResource(R.drawable.slideacitivity_background_dark);
            slideactivity_drugger.setBackgroundResource(R.drawable.widget_background_title_playlist_dark);
            slideactivity_background_title.setBackgroundResource(R.drawable.slideactivity_background_title_dark);

            trackText.setTextColor(Color.WHITE);
            artistText.setTextColor(Color.WHITE);
            radio_based_on.setTextColor(Color.WHITE);
            track_artist.setTextColor(Color.WHITE);
        }
        else{
            slideacitivity_background.setBackgroundResource(R.drawable.slideacitivity_background_light);
            slideactivity_drugger.setBackgroundResource(R.drawable.widget_background_title_playlist_light);
            slideactivity_background_title.setBackgroundResource(R.drawable.slideactivity_background_title_light);

            trackText.setTextColor(Color.BLACK);
            artistText.setTextColor(Color.BLACK);
            radio_based_on.setTextColor(Color.BLACK);
            track_artist.setTextColor(Color.BLACK);
        }

    }

    /**
     * Static so other classes can dismiss the screen; a call before init has stored an activity is
     * ignored.
     */
    public static void closeActivity(){
        if(activity !=null ){
            activity.onBackPressed();
        }
    }

    /**
     * Intended for code outside this instance to hand over the artist image; it hides the artist
     * spinner and shows the bitmap, but does nothing until init has set the activity.
     */
    public static void setArtistCover(Bitmap bitmap)
    {
        if(activity !=null ){
            progressBarArtist.setVisibility(View.GONE);
            artistCover.setImageBitmap(bitmap);
        }
    }


}

/*
 * Receives the Spotify app's broadcasts while offline mode is active, since applyOfflineMode
 * registers it. Metadata broadcasts store the track id, artist and title in MyApllication.
 * Playback-state broadcasts update the playing flag, redraw CurrentState and the widget lists, and
 * set a fixed offline cover image. Queue broadcasts are received but change nothing.
 */
package com.developer.nicol.spotywidg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.developer.nicol.spotywidg.Activities.CurrentState;

public class SpotifyBroadcastReceiver extends BroadcastReceiver {

    /**
     * The action strings are built from the Spotify package name; applyOfflineMode uses these same
     * constants for its filter.
     */
    static final class BroadcastTypes {
        static final String SPOTIFY_PACKAGE = "com.spotify.music";
        static final String METADATA_CHANGED = SPOTIFY_PACKAGE + ".metadatachanged";
        static final String PLAYBACK_STATE_CHANGED = SPOTIFY_PACKAGE + ".playbackstatechanged";
        static final String QUEUE_CHANGED = SPOTIFY_PACKAGE + ".queuechanged";
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        long timeSentInMs = intent.getLongExtra("timeSent", 0L);

        // The old values are read before any branch changes them, so the playback branch shows the
        // title and artist as they stood before this broadcast.
        String oldTrack = MyApllication.getCurrTitle();
        String oldArtist = MyApllication.getCurrArtist();
        String oldTrackUri = MyApllication.getTrackId();

        try{

            String action = intent.getAction();

            // A null action throws here, and the catch below logs the exception.
            if (action.equals(BroadcastTypes.METADATA_CHANGED)) {

                String trackId = intent.getStringExtra("id");
                String artistName = intent.getStringExtra("artist");
                String albumName = intent.getStringExtra("album");
                String trackName = intent.getStringExtra("track");
                int trackLengthInSec = intent.getIntExtra("length", 0);

                // Metadata is only stored here; the widget and CurrentState are redrawn on the
                // next playback-state broadcast.
                MyApllication.setTrackId(trackId);
                MyApllication.setCurrArtist(artistName);
                MyApllication.setCurrTitle(trackName);
                MyApllication.setContextTitle("Offline Mode");

            } else if (action.equals(BroadcastTypes.PLAYBACK_STATE_CHANGED)) {

                boolean playing = intent.getBooleanExtra("playing", false);

                Log.e(TAG+"SpotBReceiver", oldTrack + " " + oldArtist+" playing: "+playing);

                // The flag is inverted so that it holds true when not playing, the same convention
                // the connected path uses with isPaused.
                MyApllication.setPlaying(!playing);
                MyApllication.setContextTitle("Offline Mode");
                CurrentState.setPlayImage();
                CurrentState.setArtist(oldArtist);
                CurrentState.setTitle(oldTrack);
                CurrentState.setContextCurr("Offline Mode");
                MyWidget.NotifyListsView();

                // While offline no album art is fetched, so the bundled offlinemode drawable
                // serves as the cover in both the shared state and the widget.
                Bitmap mBitmap = BitmapFactory.decodeResource(MyApllication.getContext().getResources(), R.drawable.offlinemode);

                MyApllication.setCurrCover(mBitmap);
                MyWidget.MyUpdateWidgetBitmaps(mBitmap);



            } else if (action.equals(BroadcastTypes.QUEUE_CHANGED)) {

            }
        } catch (Exception e){
            Log.e(TAG+"Exception",e.toString());
        }

    }

    private static final String TAG = "WFS";
}

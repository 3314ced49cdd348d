/*
 * Keeps one shared Spotify App Remote connection and mirrors the player's state into
 * MyApllication, CurrentState and the home-screen widget. reallocSpotifyAppRemote connects
 * asynchronously; on success it replays any pending LastCommand and calls updatePlayer, which
 * subscribes to player state and player context events. If airplane mode is on, or the connection
 * fails with an offline or authentication error, applyOfflineMode switches to listening for the
 * Spotify app's broadcasts, and the pending command goes through MediaService's offline path
 * instead. checkSpotifyAppremote is the common connectivity test, and it also clears the shared
 * connection when airplane mode is on.
 */
package com.developer.nicol.spotywidg;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.developer.nicol.spotywidg.Activities.CurrentState;
import com.developer.nicol.spotywidg.Activities.TutorialOfflineMode;
import com.developer.nicol.spotywidg.Services.MediaService;
import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.Connector;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.android.appremote.api.error.AuthenticationFailedException;
import com.spotify.android.appremote.api.error.OfflineModeException;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Capabilities;
import com.spotify.protocol.types.Image;
import com.spotify.protocol.types.PlayerContext;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Track;

public class SpotifyAppRemoteManager {

    /**
     * Shared connection: set only in onConnected, and set to null on connection failure or when
     * checkSpotifyAppremote finds airplane mode on.
     */
    private static SpotifyAppRemote mSpotifyAppRemote;
    /**
     * Callbacks and subscriptions are kept in fields so that each callback can cancel its own
     * subscription once the connection is gone.
     */
    private static Subscription.EventCallback eventCallbackContext;
    private static Subscription.EventCallback eventCallback;
    private static Subscription subscription;
    private static Subscription subscriptionContext;

    public SpotifyAppRemoteManager(){
        Log.e(TAG+"SpotAppRemoteManager","start");
    }



    /**
     * Only marks the pending command as handled; the caller must already have sent it.
     */
    public static void consumeCommand(){

        Log.e(TAG+"consumeCommand","action: "+LastCommand.action+", uritrack: "+LastCommand.uri+", position: "+LastCommand.position+", IdPlaylist: "+LastCommand.IdPlaylist);
            LastCommand.consumed = true;


    }

    /**
     * A single pending-command slot: each setCommand overwrites the previous one, and consumed
     * starts true, so nothing is replayed until a command has been set.
     */
    public static class LastCommand{

        private static MediaService.ACTION action = MediaService.ACTION.NO_ACTION;
        static String uri = "";
        static int position;
        static String IdPlaylist ="";
        static boolean consumed = true;

        public static MediaService.ACTION getAction() {
            return action;
        }

        public static void setAction(MediaService.ACTION action) {
            LastCommand.action = action;
        }

        public static String getUri() {
            return uri;
        }

        public static void setUri(String uri) {
            LastCommand.uri = uri;
        }

        public static int getPosition() {
            return position;
        }

        public static void setPosition(int position) {
            LastCommand.position = position;
        }

        public static String getIdPlaylist() {
            return IdPlaylist;
        }

        public static void setIdPlaylist(String idPlaylist) {
            IdPlaylist = idPlaylist;
        }

        /**
         * consumed is cleared last, so the command is flagged as pending only after all four
         * values are stored.
         */
        public static void setCommand(MediaService.ACTION action_,String uri_,int position_,String IdPlaylist_){

            action = action_;
            uri = uri_;
            position = position_;
            IdPlaylist = IdPlaylist_;

            Log.e(TAG+"setCommand","action: "+action+", uri: "+uri+", position: "+position+", IdPlaylist: "+IdPlaylist);

            consumed = false;

        }


    }


    /**
     * Precondition: mSpotifyAppRemote must be non-null, because it is dereferenced when the
     * subscriptions are created below; onConnected calls this right after setting the field.
     */
    public static void updatePlayer(){

        Log.e(TAG+"updatePlayer","start");

        eventCallbackContext  = new Subscription.EventCallback<PlayerContext>() {
            @Override
            public void onEvent(PlayerContext playerContext) {

                // Once the connection is lost or airplane mode is on, the subscription tears
                // itself down instead of updating the widget.
                // Kept before the check, which clears the field in airplane mode.
                SpotifyAppRemote spotifyAppRemote = mSpotifyAppRemote;
                // If the check fails while subscriptionContext is still null, execution falls
                // through and the widget is updated anyway.
                if(!checkSpotifyAppremote(spotifyAppRemote) && subscriptionContext != null) {

                    SpotifyAppRemote.disconnect(spotifyAppRemote);

                    Log.e(TAG + "updatePlayer", "SpotifyAppRemote disconnected");

                    subscriptionContext.cancel();

                    Log.e(TAG + "updatePlayer", "subscription cancelled");
                    return;
                }

                RemoteViews remoteViews = MyWidget.getRemoteViews();

                // Returns early when the stored title equals the event title with a bullet and a
                // space in front, so repeated context events don't redraw the widget.
                if(MyApllication.getContextTitle() != null && MyApllication.getContextTitle().equals("\u2022 "+playerContext.title))
                    return;

                Log.e(TAG+"updatePlayerContext","onEvent start -> newContext: "+playerContext.title);

                MyApllication.setContextTitle(playerContext.title);
                MyApllication.setContextType(playerContext.type);
                // CurrentState gets the title read back from MyApllication, not the raw event
                // title.
                CurrentState.setContextCurr(MyApllication.getContextTitle());

                if(MyApllication.getContextTitle() != null)
                    remoteViews.setTextViewText(R.id.context_widg, MyApllication.getContextTitle());

                // Pushes the same RemoteViews to every placed instance of MyWidget.
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(MyApllication.getContext());
                ComponentName widgetComponent = new ComponentName(MyApllication.getContext(), MyWidget.class);
                int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
                widgetManager.updateAppWidget(widgetIds, remoteViews);



            }};

        eventCallback = new Subscription.EventCallback<PlayerState>() {
            @Override
            public void onEvent(final PlayerState playerState) {

                SpotifyAppRemote spotifyAppRemote = mSpotifyAppRemote;
                if(!checkSpotifyAppremote(spotifyAppRemote) && subscription != null) {

                    SpotifyAppRemote.disconnect(spotifyAppRemote);

                    Log.e(TAG + "updatePlayer", "SpotifyAppRemote disconnected");

                    subscription.cancel();

                    Log.e(TAG + "updatePlayer", "subscription cancelled");
                    return;
                }

                final Track track = playerState.track;

                CurrentState.TrackProgressBar mTrackProgressBar = CurrentState.getmTrackProgressBar();

                // The progress bar exists only when CurrentState holds one; a playbackSpeed above
                // zero counts as running, and zero or less as paused.
                if (mTrackProgressBar != null) {

                        if (playerState.playbackSpeed > 0) {
                            mTrackProgressBar.unpause();
                        } else {
                            mTrackProgressBar.pause();
                        }
                        if (track != null)
                            mTrackProgressBar.setDuration(track.duration);
                        mTrackProgressBar.update(playerState.playbackPosition);


                }

                    if (track != null) {

                        // Only repeat mode 2 counts as repeat; every other mode stores false.
                        Boolean newIsRepat = false;
                        if(playerState.playbackOptions.repeatMode == 2)
                            newIsRepat = true;

                        String newTrackUri = track.uri;

                        // An equal URI means the same track is still playing, so only the flags
                        // may need a redraw. onConnected resets the stored URI to an empty string,
                        // so the first event after a replayed command takes the full new-track
                        // path.
                        if(newTrackUri.compareTo(MyApllication.getTrackUri()) == 0){

                            // The stored playing flag is compared with and set from isPaused, so
                            // it holds true while the player is paused; this path and
                            // SpotifyBroadcastReceiver keep that same convention.
                            if(    (playerState.playbackOptions.isShuffling == MyApllication.isShuffle())
                                && (playerState.isPaused == MyApllication.isPlaying())
                                && (newIsRepat == MyApllication.isRepeat())  ){
                                return;
                            } else {

                                Log.e(TAG+"updatePlayer","onEvent start -> changeState: isPaused: "+playerState.isPaused+", isShuffling: "+playerState.playbackOptions.isShuffling);
                                MyApllication.setShuffle(playerState.playbackOptions.isShuffling);
                                MyApllication.setPlaying(playerState.isPaused);
                                MyApllication.setRepeat(newIsRepat);
                                CurrentState.setPlayImage();
                                CurrentState.setShuffleimage();
                                CurrentState.setRepeatimagee();
                                MyWidget.MyUpdateWidgetPlayer();
                                return;
                            }
                        }

                        String newTrack = track.name;
                        String newArtist = track.artist.name;
                        String newTrackUriNoSplit = track.uri;

                        Log.e(TAG+"updatePlayer","onEvent start -> newTrack: "+newTrack);
                        MyApllication.setShuffle(playerState.playbackOptions.isShuffling);
                        MyApllication.setPlaying(playerState.isPaused);
                        CurrentState.setPlayImage();
                        CurrentState.setShuffleimage();
                        CurrentState.setRepeatimagee();
                        // The id is the third colon-separated part, e.g. "a:b:c" gives "c"; a URI
                        // with fewer than three parts throws here.
                        String newIDtrack = newTrackUriNoSplit.split(":")[2];
                        String newArtistUri = track.artist.uri ;
                        String newIDartist = "";
                        // With no artist URI, the artist id stays an empty string while the null
                        // URI is still stored.
                        if(newArtistUri != null){
                            newIDartist = newArtistUri.split(":")[2];
                        }

                        MyApllication.setCurrArtistUri(track.artist.uri);
                        MyApllication.setCurrArtistId(newIDartist);

                        MyApllication.setTrackUri(track.uri);
                        MyApllication.setTrackId(newIDtrack);
                        MyApllication.setCurrArtist(newArtist);
                        MyApllication.setCurrTitle(newTrack);
                        CurrentState.setArtist(newArtist);
                        CurrentState.setTitle(newTrack);

                        // The text fields are redrawn first; the cover follows later from the
                        // asynchronous image request.
                        MyWidget.MyUpdateWidgetPlayer();

                        MyApllication.setCurrTrackImageUri(playerState.track.imageUri.raw);

                        // The cover is requested in the small size, and the callback stores the
                        // bitmap and redraws only the widget's images.
                        mSpotifyAppRemote.getImagesApi().getImage(playerState.track.imageUri,
                                Image.Dimension.SMALL)
                                .setResultCallback(new CallResult.ResultCallback<Bitmap>() {
                                    @Override
                                    public void onResult(Bitmap bitmap) {

                                        MyApllication.setCurrCover(bitmap);
                                        MyWidget.MyUpdateWidgetBitmaps(bitmap);

                                    }
                                });

                        MyWidget.NotifyListsView();

                }
            }};

        // Both callbacks are assigned before subscribing, so the first delivered event already has
        // a handler.
        subscription = mSpotifyAppRemote.getPlayerApi()
                    .subscribeToPlayerState();

        subscription.setEventCallback(eventCallback);

        subscriptionContext = mSpotifyAppRemote.getPlayerApi()
                .subscribeToPlayerContext();

        subscriptionContext.setEventCallback(eventCallbackContext);

    }

    private static final String TAG = "WFS";

    /**
     * Does nothing if a usable connection exists. Otherwise it either goes offline straight away
     * (airplane mode) or starts an asynchronous connect, and it returns before that connect
     * finishes.
     */
    public static void reallocSpotifyAppRemote() {


        Log.e(TAG+"reallocSpotAppRemote","start");

        if (checkSpotifyAppremote(mSpotifyAppRemote)){

            return;
        }

        // Airplane mode counts as on for any nonzero setting value; the setting defaults to 0
        // (off) when absent.
        boolean airplanemode = Settings.System.getInt(MyApllication.getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

        if(airplanemode){

            applyOfflineMode(true);

            // Sent offline, the command is consumed, as in onFailure, so it reaches the Spotify app once.
            if(!LastCommand.consumed) {
                MediaService.sendCommandToPlayerOffline(LastCommand.action, LastCommand.uri,LastCommand.position,LastCommand.IdPlaylist);
                consumeCommand();
            }

        } else {

            Log.e(TAG + "reallocSpotAppRemote", "airplanemode = false");

            // The toast is shown only when the app is not already in offline mode, so repeated
            // reconnect attempts while offline stay silent.
            if(!MyApllication.getOfflineMode())
                Toast.makeText(MyApllication.getContext(), "Connection to Spotify ...", Toast.LENGTH_LONG).show();

            // With showAuthView(true), the library may show its authorization screen before
            // reporting success or failure.
            SpotifyAppRemote.connect(MyApllication.getContext(),
                    new ConnectionParams.Builder(MyApllication.getClientId())
                            .setRedirectUri(MyApllication.getRedirectUri())
                            .showAuthView(true)
                            .build(),
                    new Connector.ConnectionListener() {
                        @Override
                        public void onConnected(SpotifyAppRemote spotifyAppRemote) {

                            Log.e(TAG + "connectSpotService", "onConnected start with LastCommand.action: " + LastCommand.action+", LastCommand.consumed: "+LastCommand.consumed);

                            // Leaving offline mode unregisters the broadcast receiver that
                            // applyOfflineMode(true) registered.
                            applyOfflineMode(false);

                            mSpotifyAppRemote = spotifyAppRemote;

                            SpotifyAppRemote.setDebugMode(false);

                            // The premium flag is filled in asynchronously from canPlayOnDemand,
                            // so it can still hold its old value while the pending command below
                            // is sent.
                            mSpotifyAppRemote.getUserApi()
                                    .getCapabilities()
                                    .setResultCallback(new CallResult.ResultCallback<Capabilities>() {
                                        @Override
                                        public void onResult(Capabilities capabilities) {
                                            MyApllication.setPremium(capabilities.canPlayOnDemand);
                                        }
                                    });

                            // The pending command is replayed once through the connected path and
                            // then marked as consumed.
                            if(!LastCommand.consumed) {

                                MyApllication.setTrackUri("");

                                Log.e(TAG+"lastCommand","action"+String.valueOf(LastCommand.action)+", uritrack: "+LastCommand.uri+", position: "+LastCommand.position+", IdPlaylist: "+LastCommand.IdPlaylist);

                                MediaService.sendActionCommand(LastCommand.action, LastCommand.uri,LastCommand.position,LastCommand.IdPlaylist);

                                consumeCommand();



                            }

                            // Subscriptions start only after the connection field is set, as
                            // updatePlayer requires.
                            SpotifyAppRemoteManager.updatePlayer();

                        }

                        @Override
                        public void onFailure(Throwable throwable) {


                            Log.e(TAG+"onFailure","Failure to connect with spotifyService: "+throwable);

                            // The failed connection is released and the field cleared, so the next
                            // getmSpotifyAppRemote call tries again.
                            SpotifyAppRemote.disconnect(mSpotifyAppRemote);
                            mSpotifyAppRemote = null;

                            // Offline and authentication failures switch to broadcast-driven
                            // offline mode and send the pending command offline. Any other failure
                            // just stores true in the playing flag, the value the connected path
                            // stores for a paused player.
                            if ((throwable instanceof OfflineModeException) || (throwable instanceof AuthenticationFailedException)) {
                                applyOfflineMode(true);
                                if(!LastCommand.consumed) {
                                    MediaService.sendCommandToPlayerOffline(LastCommand.action, LastCommand.uri,LastCommand.position,LastCommand.IdPlaylist);
                                    consumeCommand();
                                }
                            } else
                                MyApllication.setPlaying(true);

                            MyWidget.MyUpdateWidgetPlayer();
                        }
                    });
        }

    }



        /**
         * May start a reconnect, but since connecting is asynchronous the value returned is the
         * current field, which can still be null.
         */
        public static SpotifyAppRemote getmSpotifyAppRemote () {

            if(!checkSpotifyAppremote(SpotifyAppRemoteManager.mSpotifyAppRemote))
                reallocSpotifyAppRemote();

            return mSpotifyAppRemote;
        }

        /**
         * Returns true only for a non-null, connected remote while airplane mode is off. In
         * airplane mode it also sets offline mode and clears the static field, not the parameter,
         * which is why callers copy the field before calling.
         */
        public static boolean checkSpotifyAppremote(SpotifyAppRemote mSpotifyAppRemote_){
            if (mSpotifyAppRemote_ == null || !mSpotifyAppRemote_.isConnected()) {
                Log.e(TAG + "checkSpotAppremote", "mSpotifyAppRemote = NULL");
                return false;
            } else {

                boolean airplanemode = Settings.System.getInt(MyApllication.getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

                if (airplanemode) {
                    Log.e(TAG + "checkSpotAppremote", "flight mode");

                    MyApllication.setOfflineMode(true);
                    mSpotifyAppRemote = null;

                    return false; //x offlineMode
                }

                return true;
            }
        }

    /**
     * Going offline optionally opens the tutorial and registers SpotifyBroadcastReceiver for the
     * three Spotify actions; going online unregisters it. Android throws when unregistering a
     * receiver that isn't registered, and that exception, like any other thrown here, is only
     * logged.
     */
    public static void applyOfflineMode(boolean offline){

        try {

            Log.e(TAG+"applyOfflineMode","->"+offline);
            MyApllication.setOfflineMode(offline);

            if(offline){

                // The tutorial opens from the application context, so it needs a new task.
                Intent intent = new Intent(MyApllication.getContext(), TutorialOfflineMode.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The tutorial opens only when its show flag is set; the receiver is registered
                // either way.
                if(MyApllication.getShowTutorialOfflineMode())
                    MyApllication.getContext().startActivity(intent);

                IntentFilter filter = new IntentFilter();
                filter.addAction(SpotifyBroadcastReceiver.BroadcastTypes.PLAYBACK_STATE_CHANGED);
                filter.addAction(SpotifyBroadcastReceiver.BroadcastTypes.METADATA_CHANGED);
                filter.addAction(SpotifyBroadcastReceiver.BroadcastTypes.QUEUE_CHANGED);
                MyApllication.getContext().registerReceiver(MyApllication.getSpotifyBroadcastReceiver(), filter);

            }else {
                MyApllication.setOfflineMode(false);
                MyApllication.getContext().unregisterReceiver(MyApllication.getSpotifyBroadcastReceiver());
            }

        } catch (Exception e){
            Log.e(TAG+"unregisterReceiver",e.toString());
        }


    }


}

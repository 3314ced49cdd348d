/*
 * Turns widget button broadcasts into Spotify player commands and widget updates. onReceive reads
 * the intent extras, records the command with SpotifyAppRemoteManager.LastCommand and calls
 * sendActionCommand. That call first runs sendAction for app-side work such as opening activities
 * or refreshing playlists, then sendCommandToPlayer for playback through the Spotify App Remote
 * SDK or a playlist switch. Each SDK command checks the remote with checkSpotifyAppremote; several
 * reconnect through reallocSpotifyAppRemote instead of sending the command. The Offline methods
 * drive Spotify with plain intents and broadcasts instead of the SDK, and shared state such as
 * playlist id, shuffle, repeat and theme lives in MyApllication statics.
 */
package com.developer.nicol.spotywidg.Services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.developer.nicol.spotywidg.Activities.CurrentState;
import com.developer.nicol.spotywidg.Activities.DeviceActivity;
import com.developer.nicol.spotywidg.Activities.Library;
import com.developer.nicol.spotywidg.DataBase.MyDBHandler;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.MyWidget;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.SpotifyAppRemoteManager;
import com.developer.nicol.spotywidg.objectClass.Playlist;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.ErrorCallback;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Repeat;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import org.json.JSONException;

public class MediaService extends BroadcastReceiver {

    /**
     * One static callback is shared by every SDK call here and is exposed through
     * getmErrorCallback. It logs the throwable and shows its text as a toast; a duration of 1 is
     * Toast.LENGTH_LONG.
     */
    private static final ErrorCallback mErrorCallback = new ErrorCallback() {
        @Override
        public void onError(Throwable throwable) {
            Log.e("WFSErrorCallback",throwable.toString());
            Toast.makeText(MyApllication.getContext(),throwable.toString(),1).show();
        }
    };

    /**
     * These fields hold the extras of the broadcast being handled and are read only inside
     * onReceive. The static dispatch methods take the same values as parameters.
     */
    private int action;
    private String uri;
    private int position;
    private String IdPlaylist;
    private String playlistName;




    @Override
    public void onReceive(Context context, Intent intent) {



        // Fabric is started with the application context on every broadcast before any dispatch.
        // This puts it in place before the Answers events logged further down.
        Fabric.with(MyApllication.getContext(),new Crashlytics());
        Log.e("WFSmediaservice", "onStrartCommand");
        // A null intent has no extras to read, so nothing is recorded or dispatched.
        if (intent == null)
        {
            Log.e("WFSmediaservice", "Intent null!!!!!!!!!!!");
            return;
        }

        // A missing "action" extra defaults to 0, which fromInteger maps to NO_ACTION. Example:
        // action 0 with uri "spotify:track:x" and position 3 matches no case in sendAction, but
        // sendCommandToPlayer still calls PlayUri(uri, 3).
        action = intent.getIntExtra("action", 0);
        Log.e("WFSmediaservice", "action: " + ACTION.fromInteger(action));
        uri = intent.getStringExtra("uri");
        position = intent.getIntExtra("position", 0);
        IdPlaylist = intent.getStringExtra("playlistID");
        playlistName = intent.getStringExtra("playlistName");
        // The stored playlist is replaced only when both id and name are present.
        // sendCommandToPlayer later stores the id again on its own, without the name.
        if(IdPlaylist != null && playlistName!=null) {
            MyApllication.setPlaylistId(IdPlaylist);
            MyApllication.setPlayistName(playlistName);
        }


        // The command is recorded here and again inside sendAction and sendCommandToPlayer.
        // Callers that enter through sendActionCommand or either method directly therefore still
        // record it.
        SpotifyAppRemoteManager.LastCommand.setCommand(ACTION.fromInteger(action),uri, position, IdPlaylist);

        sendActionCommand(ACTION.fromInteger(action),uri,position,IdPlaylist);
    }

    /**
     * The order is fixed: app-side handling in sendAction runs before sendCommandToPlayer. For the
     * screen-opening actions, sendAction starts the activity and sendCommandToPlayer then consumes
     * the recorded command.
     */
    static public void sendActionCommand(ACTION action, String uri , int position , String IdPlaylist)
    {
        sendAction(action,uri,position,IdPlaylist);

        sendCommandToPlayer(action,uri,position,IdPlaylist);
    }

    /**
     * Handles the actions that open screens or refresh data. Any other action, NO_ACTION included,
     * falls through the switch with only the command recorded.
     */
    static public void sendAction(ACTION action, String uri , int position , String IdPlaylist)
    {
        SpotifyAppRemoteManager.LastCommand.setCommand(action,uri, position, IdPlaylist);
        switch (action) {

            case REFRESH_PLAYLISTS : {
                Log.e("WFSmediaservice", "refreshPlaylist/Service");
                RestartWidget();
                break;
            }

            case DOWNLOAD_COVER_ARTIST : {
                Log.e("WFSmediaservice", "downloadCoverArtist");
                downloadCoverArtist();
                break;
            }

            case OPEN_SPOTIFY_SONG : {
                Log.e("WFSmediaservice", "openSpotifySong");
                openSpotifySong();
                break;
            }

            case OPEN_DEVICE_ACTIVITY : {
                Log.e("WFSmediaservice", "RepeateState");
                openDeviceActivity();
                break;
            }

            case PLAY_LIBRARY : {
                Log.e("WFSmediaservice", "playLibrary");
                PlayLibrary();
                break;
            }

            // Both FILL_PLAYLISTS_LIBRARY here and LIBRARY in sendCommandToPlayer call
            // Library.fillPlaylist. LIBRARY does so only when uri and playlist id are both null.
            case FILL_PLAYLISTS_LIBRARY : {
                Log.e("WFSmediaservice", "fillPlaylistsLibrary");
                Library.fillPlaylist();
                break;
            }



        }
    }

    /**
     * Picks one path in order of precedence: a uri, then a playlist id, then the action switch.
     * Example: action 21 (PLAY_URI_WITH_SDK) with uri "x" and no playlist id skips the first
     * branch and reaches playUriWithSdk. The same action with a playlist id set goes to
     * changeTraks instead.
     */
    static public void sendCommandToPlayer(ACTION action, String uri , int position , String IdPlaylist)
    {
        SpotifyAppRemoteManager.LastCommand.setCommand(action,uri, position, IdPlaylist);
        // PLAY_URI_WITH_SDK is excluded so that its uri goes to playUriWithSdk instead of the
        // resume-then-web-request path in PlayUri.
        if(uri != null && action != ACTION.PLAY_URI_WITH_SDK)
        {
            Log.e("WFSmediaservice", "PlayUri");
            PlayUri(uri,position);
        }
        else if(IdPlaylist != null)
        {
            Log.e("WFSmediaservice", "changeTraks");
            // The id is stored before changeTraks runs, so the widget list refreshed at its end
            // reads the new playlist id.
            MyApllication.setPlaylistId(IdPlaylist);
            changeTraks(IdPlaylist);
        }
        else switch(action) {

            // The switch is reached only when no uri branch and no playlist id applied. Actions
            // without a case here, such as REFRESH_PLAYLISTS, do nothing more after sendAction.
            case PLAY_NEXT : {
                Log.e("WFSmediaservice", "PlayNext");
                PlayNext();
                break;
            }

            case PLAY_PREV : {
                Log.e("WFSmediaservice", "PlayPrev");
                PlayPrev();
                break;
            }

            case PLAY_RESUME : {
                Log.e("WFSmediaservice", "PlayResume");
                PlayResume();
                break;
            }

            case SHUFFLE_STATE : {
                Log.e("WFSmediaservice", "ShuffleState");
                ShuffleState();
                break;
            }

            case SORT_TRAKS : {
                Log.e("WFSmediaservice", "sortTraks");
                break;
            }

            case OPEN_SPOTIFY_SEARCH : {
                Log.e("WFSmediaservice", "openSpotifySearch");
                openSpotifySearch();
                break;
            }

            case HIDE_SHOW_PLAYLISTS : {
                Log.e("WFSmediaservice", "HideShowPlaylists");
                hideShowPlaylist();
                break;
            }

            // Logs an Answers event, then asks the widget to update with a forced intent.
            case REFRESH_WIDHT_WITH_INTENT : {
                Log.e("WFSmediaservice", "refreshWidhtWithIntent");
                Answers.getInstance().logCustom((new CustomEvent("MediaCommands"))
                        .putCustomAttribute("refreshPlaylist","open"));
                MyWidget.MyUpdateWithForceIntent();
                break;
            }

            // Sets the stop flag in WebApiRequest that a playlist refresh started by RestartWidget
            // can read. RestartWidget clears a separate passed-stop flag before each refresh.
            case STOP_REFRESH_WIDG : {
                Log.e("WFSmediaservice", "stoprefreshWidg");
                WebApiRequest.setIsPushStopRefresh(true);
                break;
            }

            case LIBRARY : {
                Log.e("WFSmediaservice", "library");
                Library.fillPlaylist();
                break;
            }

            // Only reached when no playlist id is set; the uri is passed straight to the SDK play
            // call.
            case PLAY_URI_WITH_SDK : {
                Log.e("WFSmediaservice", "PlayuriWithSdk");
                playUriWithSdk(uri);
                break;
            }

            // sendAction has opened the screen: nothing to replay on connect.
            case OPEN_SPOTIFY_SONG :
            case OPEN_DEVICE_ACTIVITY :
            case PLAY_LIBRARY : {
                SpotifyAppRemoteManager.consumeCommand();
                break;
            }

        }
    }

    /**
     * Resumes playback through the SDK first and starts the web request for the uri and position
     * only in the resume success callback. If resume fails, mErrorCallback shows the error and no
     * web request is made.
     */
    static public void PlayUri(final String uritrack, final int position) {

        Log.e("WFSPlayUri", "uri: " + uritrack + ", position: " + position);
        // checkSpotifyAppremote gates every SDK call. On failure the remote is rebuilt, and the
        // play request is not sent in this call.
        if (SpotifyAppRemoteManager.checkSpotifyAppremote(MyApllication.getSpotifyAppRemoteManager().getmSpotifyAppRemote())) {
            MyApllication.getSpotifyAppRemoteManager().getmSpotifyAppRemote().getPlayerApi()
                    .resume().setResultCallback(new CallResult.ResultCallback<Empty>() {
                @Override
                public void onResult(Empty empty) {
                    Log.e("WFSPlayResume", "resume successful");
                    try {
                        // The false argument is passed through unchanged. A JSONException from
                        // building the request is only printed, so the user sees nothing.
                        WebApiRequest.requestHttpHeadersPlayUri(uritrack, position, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).setErrorCallback(mErrorCallback);
        }
        else
        {
            Log.e("WFSPlayUri", "isNotConnected -> connectSpotifyService");
            MyApllication.getSpotifyAppRemoteManager().reallocSpotifyAppRemote();
        }

    }

    /**
     * Unlike PlayUri, a failed check returns quietly without reconnecting, and an empty result is
     * not reported.
     */
    public static void playUriWithSdk(String uri)
    {
        SpotifyAppRemote spotifyAppRemote = MyApllication.getSpotifyAppRemoteManager().getmSpotifyAppRemote();
        if(!SpotifyAppRemoteManager.checkSpotifyAppremote(spotifyAppRemote))
        {
            return;
        }

        spotifyAppRemote.getPlayerApi().play(uri).setErrorCallback(mErrorCallback);
    }

    /**
     * When connected, asks Spotify to move playback to this phone and clears the stored device id.
     * When the remote exists but is disconnected, it is rebuilt instead.
     */
    static public void PlayOnLocalDevice() {
            SpotifyAppRemote spotifyAppRemote = MyApllication.getSpotifyAppRemoteManager().getmSpotifyAppRemote();
            if (!SpotifyAppRemoteManager.checkSpotifyAppremote(spotifyAppRemote)) {
                Log.e("WFSPlayForPlayOnSmart", "return null!!!");
                return;
            }

            if (spotifyAppRemote.isConnected()) {
                spotifyAppRemote.getConnectApi().connectSwitchToLocalDevice();
                MyApllication.setDeviceId(null);
            } else {
                MyApllication.getSpotifyAppRemoteManager().reallocSpotifyAppRemote();

            }
    }

    /**
     * Reads the player state asynchronously and plays the current track's artist uri. If no track
     * is loaded, nothing is played. playUriWithSdk repeats the remote check inside the callback.
     */
    static public void PlayArtist() {

        SpotifyAppRemote spotifyAppRemote = MyApllication.getSpotifyAppRemoteManager().getmSpotifyAppRemote();
        if (!SpotifyAppRemoteManager.checkSpotifyAppremote(spotifyAppRemote)) {
            Log.e("WFSPlayArtist", "return null!!!");
            return;
        }

        spotifyAppRemote.getPlayerApi().getPlayerState().setResultCallback(new CallResult.ResultCallback<PlayerState>() {
            @Override
            public void onResult(PlayerState playerState) {
                if (playerState.track != null) {
                    playUriWithSdk(playerState.track.artist.uri);
                }
            }
        });
    }

    static public void PlayRadio(String id, String type) {
        Answers.getInstance().logCustom((new CustomEvent("MediaCommands"))
                .putCustomAttribute("PlayRadio","open"));
        String radioUri = "content://com.spotify.music/radio/spotify:" + type + ":" + id;
        SpotifyAppRemote spotifyAppRemote = MyApllication.getSpotifyAppRemoteManager().getmSpotifyAppRemote();
        if(SpotifyAppRemoteManager.checkSpotifyAppremote(spotifyAppRemote)) {
            spotifyAppRemote.getPlayerApi().play(radioUri);
        }
    }

    /**
     * The Library activity is started from the application context. FLAG_ACTIVITY_NEW_TASK is
     * required for a start from a non-activity context.
     */
    static void PlayLibrary()
    {
        Answers.getInstance().logCustom((new CustomEvent("MediaCommands"))
                .putCustomAttribute("PlayLibrary","open"));
        Intent intent = new Intent(MyApllication.getContext(), Library.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApllication.getContext().startActivity(intent);
    }

    /**
     * A failed check and a disconnected remote both lead to reallocSpotifyAppRemote. The skip is
     * not retried after reconnecting.
     */
    static public void PlayNext() {
            SpotifyAppRemote spotifyAppRemote = SpotifyAppRemoteManager.getmSpotifyAppRemote();
            if (SpotifyAppRemoteManager.checkSpotifyAppremote(spotifyAppRemote)) {
                if(spotifyAppRemote.isConnected()) {
                    spotifyAppRemote.getPlayerApi().skipNext().setResultCallback(new CallResult.ResultCallback<Empty>() {
                        @Override
                        public void onResult(Empty empty) {
                            Log.e("WFSPlayNext", "next successful");
                        }
                    }).setErrorCallback(mErrorCallback);

                }
                else {
                    SpotifyAppRemoteManager.reallocSpotifyAppRemote();

                }
            }
            else
            {
                Log.e("WFSPlayNext", "return null!!!");
                SpotifyAppRemoteManager.reallocSpotifyAppRemote();
            }
    }

    /**
     * Same structure as PlayNext, with skipPrevious and extra logging of the connection state.
     */
    static public void PlayPrev() {

            SpotifyAppRemote spotifyAppRemote = SpotifyAppRemoteManager.getmSpotifyAppRemote();
            if (SpotifyAppRemoteManager.checkSpotifyAppremote(spotifyAppRemote)) {
                Boolean isCon = spotifyAppRemote.isConnected();
                Log.e("WFSPlayPrev", "isConnected: " + isCon);
                if (isCon) {
                    Log.e("WFSPlayPrev", "isConnected -> spotifyAppRemote.getPlayerApi().skipPrevious()");
                    spotifyAppRemote.getPlayerApi().skipPrevious().setResultCallback(new CallResult.ResultCallback<Empty>() {
                        @Override
                        public void onResult(Empty empty) {
                            Log.e("WFSPlayPrev", "prev successful");
                        }
                    }).setErrorCallback(mErrorCallback);
                }
                else
                {
                    Log.e("WFSPlayPrev", "isNotConnected -> connectSpotifyService()");
                    SpotifyAppRemoteManager.reallocSpotifyAppRemote();
                }
            }
            else
            {
                Log.e("WFSPlayPrev", "return null!!!");
                SpotifyAppRemoteManager.reallocSpotifyAppRemote();
            }
    }

    /**
     * Toggles play and pause from the live player state fetched from the SDK, not from a cached
     * flag. A paused player is resumed, and any other state is paused.
     */
    static public void PlayResume() {

            SpotifyAppRemote spotifyAppRemote = MyApllication.getSpotifyAppRemoteManager().getmSpotifyAppRemote();
            if (SpotifyAppRemoteManager.checkSpotifyAppremote(spotifyAppRemote)) {
                Boolean isConnected = spotifyAppRemote.isConnected();
                if (isConnected) {
                    SpotifyAppRemoteManager.getmSpotifyAppRemote().getPlayerApi().getPlayerState().setResultCallback(new CallResult.ResultCallback<PlayerState>() {
                        @Override
                        public void onResult(PlayerState playerState) {
                            // Each SDK call inside the callback fetches the remote again from
                            // SpotifyAppRemoteManager instead of reusing the local variable.
                            if(playerState.isPaused)
                            {
                                Log.e("WFSPlayResume","isConnected -> isPlaying -> potifyAppRemote.getPlayerApi().pause()");

                                SpotifyAppRemoteManager.getmSpotifyAppRemote().getPlayerApi().resume().setResultCallback(new CallResult.ResultCallback<Empty>() {
                                    @Override
                                    public void onResult(Empty empty) {
                                    }
                                }).setErrorCallback(mErrorCallback);
                            }
                            else
                            {
                                SpotifyAppRemoteManager.getmSpotifyAppRemote().getPlayerApi().pause().setResultCallback(new CallResult.ResultCallback<Empty>() {
                                    @Override
                                    public void onResult(Empty empty) {
                                    }
                                }).setErrorCallback(mErrorCallback);
                            }
                        }

                    });
                } else {
                    Log.e("WFSPlayResume", "isNotConnected -> connectSpotifyService()");
                    SpotifyAppRemoteManager.reallocSpotifyAppRemote();
                }
            }
            else
            {
                Log.e("WFSPlayResume", "return null!!!");
                SpotifyAppRemoteManager.reallocSpotifyAppRemote();
            }
    }

    /**
     * Logs an Answers event, then opens DeviceActivity in a new task from the application context.
     */
    static public void openDeviceActivity()
    {
        Answers.getInstance().logCustom((new CustomEvent("MediaCommands"))
                .putCustomAttribute("AudioSource","open"));
        Intent intent = new Intent(MyApllication.getContext(), DeviceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApllication.getContext().startActivity(intent);

    }


    /**
     * The new shuffle value is the opposite of the cached MyApllication.isShuffle() flag, not of a
     * fresh player-state read. A failed check returns without reconnecting; only a present but
     * disconnected remote is rebuilt.
     */
    static public void ShuffleState() {

            SpotifyAppRemote spotifyAppRemote = MyApllication.getSpotifyAppRemoteManager().getmSpotifyAppRemote();
            if (!SpotifyAppRemoteManager.checkSpotifyAppremote(spotifyAppRemote)) {
                Log.e("WFSShuffleState", "return null!!!");
                return;
            }

            if (spotifyAppRemote.isConnected()) {
                // Example: with the cached flag true, setShuffle(false) is sent. The flag itself
                // is not changed here.
                if (MyApllication.isShuffle()) {
                    spotifyAppRemote.getPlayerApi().setShuffle(false).setResultCallback(new CallResult.ResultCallback<Empty>() {
                        @Override
                        public void onResult(Empty empty) {

                            Log.e("WFSShuffleState", "shuffle successful");
                        }
                    }).setErrorCallback(mErrorCallback);
                } else {
                    spotifyAppRemote.getPlayerApi().setShuffle(true).setResultCallback(new CallResult.ResultCallback<Empty>() {
                        @Override
                        public void onResult(Empty empty) {

                            Log.e("WFSShuffleState", "shuffle successful");
                        }
                    }).setErrorCallback(mErrorCallback);
                }
            } else {
                MyApllication.getSpotifyAppRemoteManager().reallocSpotifyAppRemote();
            }
    }

    /**
     * Switches only between Repeat.OFF and Repeat.ALL, based on the cached
     * MyApllication.isRepeat() flag. Repeat.ONE is never set here.
     */
    static public void RepeatState() {

            SpotifyAppRemote spotifyAppRemote = MyApllication.getSpotifyAppRemoteManager().getmSpotifyAppRemote();
            if (!SpotifyAppRemoteManager.checkSpotifyAppremote(spotifyAppRemote)) {
                Log.e("WFSShuffleState", "return null!!!");
                return;
            }

            if (spotifyAppRemote.isConnected()) {

                if(MyApllication.isRepeat())
                {
                    spotifyAppRemote.getPlayerApi().setRepeat(Repeat.OFF).setResultCallback(new CallResult.ResultCallback<Empty>() {
                        @Override
                        public void onResult(Empty empty) {
                            Log.e("WFSRepeatState", "Repeat.OFF");
                        }
                    }).setErrorCallback(mErrorCallback);
                }
                else
                {
                    spotifyAppRemote.getPlayerApi().setRepeat(Repeat.ALL).setResultCallback(new CallResult.ResultCallback<Empty>() {
                        @Override
                        public void onResult(Empty empty) {
                            Log.e("WFSRepeatState", "Repeat.ALL");
                        }
                    }).setErrorCallback(mErrorCallback);
                }
            } else {
                MyApllication.getSpotifyAppRemoteManager().reallocSpotifyAppRemote();
            }
    }


    /**
     * Looks up the playlist in MyApllication's cache. An unknown id returns before the widget list
     * is notified.
     */
    static public void changeTraks(String idPlaylist) {

        Playlist playlist = MyApllication.getPlaylistFromId(idPlaylist);
        if (playlist == null) {
            return;
        }

        Log.e("WFSCHANGE_TRACKS","playlistName: "+playlist.getName()+" with nTracks: "+playlist.getTracks().size()
        );

        // Tells the widget to reload its playlist list view, which shows the tracks of the stored
        // playlist id.
        MyWidget.NotifyListsView();
    }

    /**
     * Starts a full playlist refresh from the web API while showing progress in the widget. The
     * spinner is shown and pushed before any network work, so the user sees it right away.
     */
    static public void RestartWidget()
    {
        Toast.makeText(MyApllication.getContext(),"Updating playlists...",1).show();
        Log.e("WFSmediaservice", "reastartWidgt - user setted");

        RemoteViews updateViews = MyWidget.getRemoteViews();

        // The refresh icon is hidden and the progress bar shown in the same RemoteViews, then
        // MyUpdateWidget applies them.
        updateViews.setViewVisibility(R.id.refreshwidg, View.INVISIBLE);
        updateViews.setViewVisibility(R.id.progressRefresh, View.VISIBLE);
        MyWidget.MyUpdateWidget();

        // The playlists currently in the "Playlists" table are loaded and handed to WebApiRequest
        // as the temporary list for the refresh.
        MyDBHandler myDBHandler = new MyDBHandler(MyApllication.getContext(), null, null, 1);
        List<Playlist> playlists = myDBHandler.getAllPlaylist("Playlists");MyWidget.NotifyListsView();
        // The reset runs first, so the playlists and passed-stop flag set after it are what the
        // refresh starts from. The request is then started with the arguments 0, -1 and false.
        WebApiRequest.clearInitilVariable();
        WebApiRequest.setTempPlaylistForRefresh(playlists);
        WebApiRequest.setIsPushStopRefreshPassed(false);
        WebApiRequest.requestHttpHeadersGetPlaylistForRefresh(0,-1,false);

    }

    /**
     * Starts Spotify's main activity by explicit component name. If Spotify is not installed,
     * startActivity throws, and the catch shows a toast instead.
     */
    static public void openSpotifySearch()
    {
        try
        {
            Intent i = new Intent();
            i.setComponent(new ComponentName("com.spotify.music", "com.spotify.music.MainActivity"));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApllication.getContext().startActivity(i);
        }
        catch(Exception e){
            Toast.makeText(MyApllication.getContext(),"Spotify not found",1).show();
        }
    }

    /**
     * Opens the app's own CurrentState screen in a new task, not a Spotify activity.
     */
    static public void openSpotifySong()
    {
        Intent intent = new Intent(MyApllication.getContext(), CurrentState.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApllication.getContext().startActivity(intent);
    }

    static public void downloadCoverArtist()
    {
    }

    /**
     * Toggles the playlist container in the widget and stores the new visibility in MyApllication.
     * GONE removes the container from the layout instead of leaving an empty space.
     */
    static public void hideShowPlaylist()
    {
        RemoteViews updateViews = MyWidget.getRemoteViews();
        // After hiding, the toggle icon becomes the "show" drawable, and after showing it becomes
        // the "hidden" drawable. Each drawable has a dark and a light variant chosen by the
        // current theme.
        if (MyApllication.getShowPlaylist())
        {
            updateViews.setViewVisibility(R.id.containerPlaylists, View.GONE);
            MyApllication.setShowPlaylist(false);

            if(MyApllication.MyTheme.DARK == MyApllication.getMyTheme()) {
                updateViews.setImageViewResource(R.id.iconShowHidden, R.drawable.show_dark);
            } else {
                updateViews.setImageViewResource(R.id.iconShowHidden, R.drawable.show_light);
            }
        } else {

            updateViews.setViewVisibility(R.id.containerPlaylists, View.VISIBLE);
            MyApllication.setShowPlaylist(true);

            if(MyApllication.MyTheme.DARK == MyApllication.getMyTheme()) {
                updateViews.setImageViewResource(R.id.iconShowHidden, R.drawable.hidden_dark);
            } else {
                updateViews.setImageViewResource(R.id.iconShowHidden, R.drawable.hidden_light);
            }

        }
        MyWidget.NotifyListsView();
    }

    /**
     * Lets other classes attach the same logging and toast error handling to their SDK calls.
     */
    public static ErrorCallback getmErrorCallback() {
        return mErrorCallback;
    }

    /**
     * Each constant's ordinal matches the integer sent in the intent for 0 through 14 and 20
     * through 22. ACTION_15 to ACTION_19 fill ordinals 15 to 19 so that the later constants keep
     * those ordinals.
     */
    public enum ACTION {
        NO_ACTION,
        PLAY_PREV,
        PLAY_RESUME,
        PLAY_NEXT,
        SHUFFLE_STATE,
        OPEN_DEVICE_ACTIVITY,
        SORT_TRAKS,
        REFRESH_PLAYLISTS,
        DOWNLOAD_COVER_ARTIST,
        OPEN_SPOTIFY_SEARCH,
        OPEN_SPOTIFY_SONG,
        HIDE_SHOW_PLAYLISTS,
        REFRESH_WIDHT_WITH_INTENT,
        STOP_REFRESH_WIDG,
        PLAY_LIBRARY,
        ACTION_15,
        ACTION_16,
        ACTION_17,
        ACTION_18,
        ACTION_19,
        LIBRARY,
        PLAY_URI_WITH_SDK,
        FILL_PLAYLISTS_LIBRARY,;

        /**
         * Maps by explicit cases, not by ordinal, so reordering the constants does not change the
         * mapping. For example, 21 gives PLAY_URI_WITH_SDK, and 17 gives NO_ACTION, not ACTION_17.
         */
        public static ACTION fromInteger(int integer)
        {
            switch(integer)
            {
                case 1:
                    return PLAY_PREV;

                case 2:
                    return PLAY_RESUME;

                case 3:
                    return PLAY_NEXT;

                case 4:
                    return SHUFFLE_STATE;

                case 5:
                    return OPEN_DEVICE_ACTIVITY;

                case 6:
                    return SORT_TRAKS;

                case 7:
                    return REFRESH_PLAYLISTS;

                case 8:
                    return DOWNLOAD_COVER_ARTIST;

                case 9:
                    return OPEN_SPOTIFY_SEARCH;

                case 10:
                    return OPEN_SPOTIFY_SONG;

                case 11:
                    return HIDE_SHOW_PLAYLISTS;

                case 12:
                    return REFRESH_WIDHT_WITH_INTENT;

                case 13:
                    return STOP_REFRESH_WIDG;

                case 14:
                    return PLAY_LIBRARY;

                case 20:
                    return LIBRARY;

                case 21:
                    return PLAY_URI_WITH_SDK;

                case 22:
                    return FILL_PLAYLISTS_LIBRARY;

                case 0:
                // Any value without a case, including 15 to 19 and negative numbers, becomes
                // NO_ACTION.
                default:
                    return NO_ACTION;

            }
        }
    }

    /**
     * Dispatches without the SDK. A non-null uri always goes to PlayUriOffline, with no exception
     * for PLAY_URI_WITH_SDK. There is no playlist-id branch, and actions not listed in the switch
     * do nothing.
     */
    static public void sendCommandToPlayerOffline(ACTION action, String uri , int position , String IdPlaylist)
    {
        Log.e("WFSsendCommandOffline", "start with action: " + action);

        if(uri != null)
        {
            Log.e("WFSmediaserviceOffline", "PlayUriOffline");
            PlayUriOffline(uri,position);
        }
        else switch(action) {
            case PLAY_NEXT : {
                Log.e("WFSmediaserviceOffline", "PlayNextOffline");
                PlayNextOffline();
                break;
            }

            case PLAY_PREV : {
                Log.e("WFSmediaserviceOffline", "PlayPrevOffline");
                PlayPrevOffline();
                break;
            }

            case PLAY_RESUME : {
                Log.e("WFSmediaserviceOffline", "PlayResumeOffline");
                PlayResumeOffline();
                break;
            }

            // Shuffle has no offline command; this case only logs.
            case SHUFFLE_STATE : {
                Log.e("WFSmediaserviceOffline", "ShuffleStateOffline");
                break;
            }

        }
    }

    /**
     * Only the ACTION_VIEW intent is started; the position argument is not used, so playback
     * starts wherever Spotify opens the uri. The view intent carries FLAG_ACTIVITY_NEW_TASK, as a
     * start from the application context needs.
     */
    static public void PlayUriOffline(String uritrack, int position)
    {
            Intent new_intent = new Intent("android.media.action.MEDIA_PLAY_FROM_SEARCH");
            new_intent.setData(android.net.Uri.parse(uritrack));
            new_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent spotify = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uritrack));
            spotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApllication.getContext().startActivity(spotify);
    }

    /**
     * setPackage limits the broadcast to the Spotify app, so only its receivers for this action
     * get it.
     */
    static public void PlayNextOffline() {

        Intent spotify_intent = new Intent("com.spotify.mobile.android.ui.widget.NEXT");
        spotify_intent.setPackage("com.spotify.music");
        MyApllication.getContext().sendBroadcast(spotify_intent);
    }

    static public void PlayPrevOffline() {

        final Intent spotify_intent = new Intent("com.spotify.mobile.android.ui.widget.PREVIOUS");
        spotify_intent.setPackage("com.spotify.music");
        MyApllication.getContext().sendBroadcast(spotify_intent);
    }

    /**
     * The intent names Spotify's media button receiver class explicitly, so the key event goes
     * only to that receiver. The ordered broadcast is sent with no required permission.
     */
    static public void PlayResumeOffline() {

        Intent mediaButton = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButton.setComponent(new ComponentName("com.spotify.music", "com.spotify.music.internal.receiver.MediaButtonReceiver"));


        // The stored playing flag means paused, as elsewhere: paused sends a KEYCODE_MEDIA_PLAY
        // key-up and returns; playing sends a KEYCODE_MEDIA_PAUSE key-up, both to Spotify's media
        // button receiver.
        if(MyApllication.isPlaying())
        {
            mediaButton.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY));
            MyApllication.getContext().sendOrderedBroadcast(mediaButton, null);
            return;
        }
        mediaButton.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE));
        Log.e("WFSPlayResumeOffline","pause");

        MyApllication.getContext().sendOrderedBroadcast(mediaButton, null);

    }


}

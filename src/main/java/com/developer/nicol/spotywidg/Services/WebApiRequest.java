package com.developer.nicol.spotywidg.Services;

import android.util.Log;
import android.widget.SeekBar;

import com.developer.nicol.spotywidg.objectClass.Playlist;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the Spotify Web API, shared through static members by the screens, the adapters and
 * MediaService. The requests are only declared here; their HTTP calls and the callbacks they feed
 * (MyWidgetConfigureActivity.notifyPlaylist, setNumPlaylistLoaded, setPercentageLoaded,
 * DeviceActivity.setDevices, PlayRadio.setArtistCover) come later. Each request's boolean tells
 * whether it is already the retry made after a new token.
 */
public class WebApiRequest {

    /**
     * The picks being saved by MyWidgetConfigureActivity; their tracks are downloaded in order.
     */
    private static List<Playlist> tempPlaylist = new ArrayList<>();
    /**
     * The saved playlists being downloaded again by the widget's refresh button.
     */
    private static List<Playlist> tempPlaylistForRefresh = new ArrayList<>();
    /**
     * Set by the widget's stop button; the refresh stops at its next request.
     */
    private static boolean isPushStopRefresh = false;
    private static boolean isPushStopRefreshPassed = false;
    /**
     * Number of picks whose tracks are fully downloaded during a save.
     */
    private static int playlistsFinished = 0;
    /**
     * Id of the account's active device, or null when none is known.
     */
    private static String currentId = null;

    public static void requestHttpHeadersNewTokenInit(String clientId) {
        Log.e("WFSreqNewTokenInit", "clientId: " + clientId);
    }

    /**
     * total is the playlist's track count, offset the first track of the page (pages of 100),
     * playlistIndex the playlist's index in the temp list.
     */
    public static void requestHttpHeadersGetTrackOfPlaylist(Playlist playlist, int total, int offset, int playlistIndex) {
        Log.e("WFSreqTrackOfPlaylist", playlist.getName() + " total: " + total + ", offset: " + offset + ", index: " + playlistIndex);
    }

    /**
     * total is -1 when not yet known.
     */
    public static void requestHttpHeadersGetPlaylistForRefresh(int offset, int total, boolean isRetry) {
        Log.e("WFSreqPlaylistRefresh", "offset: " + offset + ", total: " + total);
    }

    /**
     * Plays the context uri from the track at position.
     */
    public static void requestHttpHeadersPlayUri(String uri, int position, boolean isRetry) throws JSONException {
        Log.e("WFSreqPlayUri", "uri: " + uri + ", position: " + position);
    }

    public static void requestHttpHeadersAddTrackToPlaylist(String playlistId, boolean isRetry) throws JSONException {
        Log.e("WFSreqAddTrack", "playlistId: " + playlistId);
    }

    public static void requestHttpHeadersGetArtistCover(String artistId, boolean isRetry) {
        Log.e("WFSreqArtistCover", "artistId: " + artistId);
    }

    /**
     * volumeBar is the computer's volume bar of DeviceActivity.
     */
    public static void requestHttpHeadersGetCurrentDevices(SeekBar volumeBar, boolean isRetry) {
        Log.e("WFSreqCurrentDevices", "start");
    }

    /**
     * Moves the playback to the device with this id.
     */
    public static void requestHttpHeadersGetCurrentStateForPortingAudio(String deviceId, boolean isRetry) {
        Log.e("WFSreqPortingAudio", "deviceId: " + deviceId);
    }

    public static String getCurrentId() {
        return currentId;
    }

    public static List<Playlist> getTempPlaylist() {
        return tempPlaylist;
    }

    /**
     * Copies the list, so later changes to the caller's list do not change the download.
     */
    public static void setTempPlaylist(List<Playlist> playlists) {
        tempPlaylist = new ArrayList<>(playlists);
    }

    /**
     * A null list (the database could not be read) is kept as an empty one.
     */
    public static void setTempPlaylistForRefresh(List<Playlist> playlists) {
        tempPlaylistForRefresh = playlists != null ? new ArrayList<>(playlists) : new ArrayList<Playlist>();
    }

    public static void setIsPushStopRefresh(boolean b) {
        isPushStopRefresh = b;
    }

    public static void setIsPushStopRefreshPassed(boolean b) {
        isPushStopRefreshPassed = b;
    }

    /**
     * Clears the refresh state: its playlists and both stop flags.
     */
    public static void clearInitilVariable() {
        tempPlaylistForRefresh = new ArrayList<>();
        isPushStopRefresh = false;
        isPushStopRefreshPassed = false;
    }

    /**
     * Clears the count of finished picks before a save starts.
     */
    public static void clearInitilVariablecontrolFinish() {
        playlistsFinished = 0;
    }
}

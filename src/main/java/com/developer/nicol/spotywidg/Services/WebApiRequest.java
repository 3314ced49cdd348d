package com.developer.nicol.spotywidg.Services;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Toast;

import com.developer.nicol.spotywidg.Activities.AddTrackToPlaylist;
import com.developer.nicol.spotywidg.Activities.DeviceActivity;
import com.developer.nicol.spotywidg.Activities.MyWidgetConfigureActivity;
import com.developer.nicol.spotywidg.Activities.PlayRadio;
import com.developer.nicol.spotywidg.Activities.Setting;
import com.developer.nicol.spotywidg.DataBase.MyDBHandler;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.MyWidget;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.objectClass.Device;
import com.developer.nicol.spotywidg.objectClass.Playlist;
import com.developer.nicol.spotywidg.objectClass.Track;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the Spotify Web API, shared through static members by the screens, the adapters and
 * MediaService. Requests run one at a time on a worker thread; what they change on a screen or the
 * widget runs back on the main thread. The base addresses are the system properties
 * spotify.api.base and spotify.accounts.base (the real services by default). Each request's boolean
 * tells whether it is already the retry made after a new token: otherwise a 401 renews the access
 * token with the refresh token and asks once again; a second 401 ends it with a toast.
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
    /**
     * Id of the account's active device, or null when none is known.
     */
    private static String currentId = null;

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Exchanges the sign-in code for the tokens, reads the user and lists all the user's playlists on
     * the configure screen. A refused code says so and lists nothing.
     */
    public static void requestHttpHeadersNewTokenInit(final String clientId) {
        Log.e("WFSreqNewTokenInit", "clientId: " + clientId);
        final String code = MyApllication.User.getCODE();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Reply token = call("POST", accounts() + "/api/token", "grant_type=authorization_code&code=" + enc(code)
                            + "&redirect_uri=" + enc(MyApllication.getRedirectUri()) + "&client_id=" + enc(clientId), false);
                    if (token.code != 200) {
                        Log.e("WFSreqNewTokenInit", "code refused: " + token.code);
                        toast("Spotify sign-in refused");
                        return;
                    }
                    storeTokens(token.json());
                    JSONObject me = send("GET", "/v1/me", null, false).json();
                    MyApllication.User.setNameId(me.getString("id"));
                    MyApllication.User.setIsPremium("premium".equals(me.optString("product")));
                    final List<Playlist> all = playlists(0, false);
                    Log.e("WFSreqNewTokenInit", "playlists: " + all.size());
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            MyWidgetConfigureActivity.notifyPlaylist(all);
                        }
                    });
                } catch (Exception e) {
                    warn("Spotify not reachable", e);
                }
            }
        });
    }

    /**
     * total is the playlist's track count, offset the first track of the page (pages of 100),
     * playlistIndex the playlist's index in the temp list.
     */
    public static void requestHttpHeadersGetTrackOfPlaylist(Playlist playlist, int total, int offset, int playlistIndex) {
        Log.e("WFSreqTrackOfPlaylist", playlist.getName() + " total: " + total + ", offset: " + offset + ", index: " + playlistIndex);
        tracksPage(tempPlaylist, playlistIndex, offset, false);
    }

    /**
     * Reads the user's playlists from offset to update the saved ones' names, covers and totals,
     * then downloads their tracks. total is -1 when not yet known.
     */
    public static void requestHttpHeadersGetPlaylistForRefresh(final int offset, final int total, final boolean isRetry) {
        Log.e("WFSreqPlaylistRefresh", "offset: " + offset + ", total: " + total);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (stopped(true)) return;
                try {
                    for (Playlist fresh : playlists(offset, isRetry)) {
                        for (Playlist saved : tempPlaylistForRefresh) {
                            if (fresh.getId().equals(saved.getId())) {
                                saved.setName(fresh.getName());
                                saved.setUri(fresh.getUri());
                                saved.setCover(fresh.getCover());
                                saved.setOwnerId(fresh.getOwnerId());
                                saved.setTotal(fresh.getTotal());
                                if (saved.getId().equals(MyApllication.getPlaylistId()))
                                    MyApllication.setPlayistName(saved.getName());
                            }
                        }
                    }
                    if (tempPlaylistForRefresh.isEmpty())
                        end(true, true);
                    else
                        tracksPage(tempPlaylistForRefresh, 0, 0, true);
                } catch (Exception e) {
                    failed(true, e);
                }
            }
        });
    }

    /**
     * Plays the context uri from the track at position, on the stored device when there is one.
     */
    public static void requestHttpHeadersPlayUri(String uri, int position, boolean isRetry) throws JSONException {
        Log.e("WFSreqPlayUri", "uri: " + uri + ", position: " + position);
        String deviceId = MyApllication.getDeviceId_2();
        // setDeviceId(null) stores the text "null".
        boolean stored = deviceId != null && !deviceId.equals("null") && !deviceId.isEmpty();
        request("PUT", "/v1/me/player/play" + (stored ? "?device_id=" + Uri.encode(deviceId) : ""),
                new JSONObject().put("context_uri", uri).put("offset", new JSONObject().put("position", position)).toString(),
                isRetry, "Play failed", null);
    }

    /**
     * Adds the track AddTrackToPlaylist opened with to the playlist and closes the screen; a refusal
     * says so and leaves it open.
     */
    public static void requestHttpHeadersAddTrackToPlaylist(String playlistId, boolean isRetry) throws JSONException {
        Log.e("WFSreqAddTrack", "playlistId: " + playlistId);
        request("POST", "/v1/playlists/" + Uri.encode(playlistId) + "/tracks",
                new JSONObject().put("uris", new JSONArray().put(AddTrackToPlaylist.getCurrTrackUri())).toString(),
                isRetry, "Track not added", new Runnable() {
                    @Override
                    public void run() {
                        toast("Track added");
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                AddTrackToPlaylist.closeActivity();
                            }
                        });
                    }
                });
    }

    /**
     * Hands the artist's first image to PlayRadio.
     */
    public static void requestHttpHeadersGetArtistCover(final String artistId, final boolean isRetry) {
        Log.e("WFSreqArtistCover", "artistId: " + artistId);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray images = send("GET", "/v1/artists/" + Uri.encode(artistId), null, isRetry).json().getJSONArray("images");
                    Reply image = check(call("GET", images.getJSONObject(0).getString("url"), null, false));
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(image.data, 0, image.data.length);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            PlayRadio.setArtistCover(bitmap);
                        }
                    });
                } catch (Exception e) {
                    warn("Artist cover not found", e);
                }
            }
        });
    }

    /**
     * Lists the account's devices, and this phone (empty id) when they do not name it, for
     * DeviceActivity; the active one's volume goes on volumeBar (the computer's bar), which sets it
     * when released.
     */
    public static void requestHttpHeadersGetCurrentDevices(final SeekBar volumeBar, boolean isRetry) {
        Log.e("WFSreqCurrentDevices", "start");
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray items = send("GET", "/v1/me/player/devices", null, isRetry).json().getJSONArray("devices");
                    final List<Device> devices = new ArrayList<>();
                    String phone = MyApllication.getNameSmartphone(), activeId = null;
                    int volume = -1;
                    boolean phoneListed = false;
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        devices.add(new Device(item.getString("id"), item.getString("name"), item.getString("type"), item.getBoolean("is_active")));
                        phoneListed |= item.getString("name").equals(phone);
                        if (item.getBoolean("is_active")) {
                            activeId = item.getString("id");
                            volume = item.optInt("volume_percent", -1);
                        }
                    }
                    if (!phoneListed) devices.add(new Device("", phone, "Smartphone", activeId == null));
                    currentId = activeId != null ? activeId : "";
                    final int percent = volume;
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            DeviceActivity.setDevices(devices);
                            if (percent >= 0) volumeBar.setProgress(Math.round(percent * volumeBar.getMax() / 100f));
                            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    int percent = Math.round(100f * seekBar.getProgress() / seekBar.getMax());
                                    request("PUT", "/v1/me/player/volume?volume_percent=" + percent, "", false, "Volume not set", null);
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    warn("Devices not found", e);
                }
            }
        });
    }

    /**
     * Moves the playback to the device with this id, playing or paused as it was, and stores the id.
     */
    public static void requestHttpHeadersGetCurrentStateForPortingAudio(final String deviceId, final boolean isRetry) {
        Log.e("WFSreqPortingAudio", "deviceId: " + deviceId);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Reply reply = send("GET", "/v1/me/player", null, isRetry);
                    // 204: nothing is playing anywhere.
                    boolean playing = reply.code == 200 && reply.json().getBoolean("is_playing");
                    request("PUT", "/v1/me/player", new JSONObject().put("device_ids", new JSONArray().put(deviceId))
                            .put("play", playing).toString(), false, "Playback not moved", new Runnable() {
                        @Override
                        public void run() {
                            MyApllication.setDeviceId(deviceId);
                        }
                    });
                } catch (Exception e) {
                    warn("Playback not moved", e);
                }
            }
        });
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
        isPushStopRefresh = b;
    }

    public static void clearInitilVariable() {
        tempPlaylistForRefresh = new ArrayList<>();
    }

    /**
     * A save keeps no count of finished picks: each page carries its pick's index, so there is
     * nothing to clear.
     */
    public static void clearInitilVariablecontrolFinish() {
    }

    /**
     * One request to the Web API on the worker, then done (if any) there. A failure says so in a
     * toast, with the reason.
     */
    private static void request(final String method, final String path, final String body, final boolean isRetry,
                                final String failure, final Runnable done) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send(method, path, body, isRetry);
                    if (done != null) done.run();
                } catch (Exception e) {
                    warn(failure, e);
                }
            }
        });
    }

    /**
     * Downloads the page of list[index]'s tracks at offset, then the next page, the next playlist,
     * and after the last one stores them all. forRefresh tells the widget's refresh from the
     * configure screen's save.
     */
    private static void tracksPage(final List<Playlist> list, final int index, final int offset,
                                   final boolean forRefresh) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (stopped(forRefresh)) return;
                final Playlist playlist = list.get(index);
                try {
                    if (offset == 0) {
                        playlist.getTracks().clear();
                        playlist.setBitmap(cover(playlist.getCover().toString()));
                        if (!forRefresh) onMain(new Runnable() {
                            @Override
                            public void run() {
                                MyWidgetConfigureActivity.setNumPlaylistLoaded((index + 1) + "/" + list.size());
                            }
                        });
                    }
                    JSONObject page = send("GET", "/v1/playlists/" + playlist.getId() + "/tracks?offset=" + offset + "&limit=100", null, false).json();
                    JSONArray items = page.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i), t = item.optJSONObject("track");
                        if (t == null || t.isNull("id")) continue;
                        JSONObject artist = t.getJSONArray("artists").getJSONObject(0);
                        JSONArray images = t.getJSONObject("album").optJSONArray("images");
                        String uriCover = images != null && images.length() > 0 ? images.getJSONObject(0).getString("url") : "";
                        String uriCoverM = images != null && images.length() > 1 ? images.getJSONObject(1).getString("url") : uriCover;
                        playlist.getTracks().add(new Track(t.getString("id"), artist.getString("name"), artist.getString("id"),
                                String.valueOf(t.getLong("duration_ms")), t.getString("name"), t.getString("uri"), uriCover, uriCoverM,
                                t.optString("href"), playlist.getUri().toString(), item.isNull("added_at") ? null : item.getString("added_at"),
                                offset + i, cover(uriCover)));
                    }
                    final int total = page.getInt("total");
                    final int loaded = offset + items.length();
                    if (!forRefresh) onMain(new Runnable() {
                        @Override
                        public void run() {
                            MyWidgetConfigureActivity.setPercentageLoaded(total == 0 ? 100 : 100f * loaded / total, false);
                        }
                    });
                    if (!page.isNull("next")) {
                        tracksPage(list, index, loaded, forRefresh);
                        return;
                    }
                    playlist.setTotal(total);
                    if (index + 1 < list.size()) {
                        tracksPage(list, index + 1, 0, forRefresh);
                        return;
                    }
                    store(list);
                    end(forRefresh, true);
                } catch (Exception e) {
                    failed(forRefresh, e);
                }
            }
        });
    }

    /**
     * Puts the playlists and their tracks into the temp tables, then moves them into Playlists and
     * Traks, both dropped and made again first (the temp and the kept tables must match column by
     * column).
     */
    private static void store(List<Playlist> list) {
        MyDBHandler db = new MyDBHandler(MyApllication.getContext(), null, null, 1);
        db.deleteAllPlaylist(MyDBHandler.TABLE_NAME_PLAYLIST_TEMP);
        db.createPlaylistTempTable();
        db.deleteAllTracks(MyDBHandler.TABLE_NAME_TRAKS_TEMP);
        db.createTrackTempTable();
        for (Playlist playlist : list) {
            db.addPlaylist(playlist, MyDBHandler.TABLE_NAME_PLAYLIST_TEMP);
            for (Track track : playlist.getTracks())
                db.addTrack(track, MyDBHandler.TABLE_NAME_TRAKS_TEMP);
        }
        db.deleteAllPlaylist(MyDBHandler.TABLE_NAME_PLAYLIST);
        db.createPlaylistTable();
        db.moveDataInOriginalDB(MyDBHandler.TABLE_NAME_PLAYLIST_TEMP, MyDBHandler.TABLE_NAME_PLAYLIST);
        db.deleteAllTracks(MyDBHandler.TABLE_NAME_TRAKS);
        db.createTrackTable();
        db.moveDataInOriginalDB(MyDBHandler.TABLE_NAME_TRAKS_TEMP, MyDBHandler.TABLE_NAME_TRAKS);
        Log.e("WFSstore", "stored " + list.size() + " playlists");
    }

    /**
     * The stop button ends a refresh before its next request; what was stored stays.
     */
    private static boolean stopped(boolean forRefresh) {
        if (!forRefresh || !isPushStopRefresh) return false;
        Log.e("WFSrefresh", "stopped");
        end(true, false);
        return true;
    }

    private static void failed(boolean forRefresh, Exception e) {
        warn(forRefresh ? "Refresh failed" : "Download failed", e);
        end(forRefresh, false);
    }

    /**
     * Says in a toast what failed, with the reason.
     */
    private static void warn(String failure, Exception e) {
        Log.e("WFSrequest", failure + ": " + e);
        toast(failure + ": " + e.getMessage());
    }

    /**
     * A refresh gives the widget its refresh button back; a finished save makes its picks the
     * notification's, posts the notification when it is on, hands the widget id back to the host,
     * when the screen was opened with one, and closes the screen.
     */
    private static void end(final boolean forRefresh, final boolean done) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (done) MyWidget.NotifyListsView();
                if (forRefresh) {
                    RemoteViews views = MyWidget.getRemoteViews();
                    if (views == null) return;
                    views.setViewVisibility(R.id.refreshwidg, View.VISIBLE);
                    views.setViewVisibility(R.id.progressRefresh, View.GONE);
                    MyWidget.MyUpdateWidget();
                } else if (done) {
                    MyApllication.setNotificationPlaylist(tempPlaylist);
                    if (MyApllication.getNotificationVisibility()) Setting.updateNotification();
                    Activity activity = MyWidgetConfigureActivity.getAvtivity();
                    int id = MyWidgetConfigureActivity.getMAppid();
                    if (activity != null && id != -1 && id != AppWidgetManager.INVALID_APPWIDGET_ID)
                        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
                    MyWidgetConfigureActivity.terminateActivity();
                }
            }
        });
    }

    /**
     * The user's playlists from offset on, read in pages of 50.
     */
    private static List<Playlist> playlists(int offset, boolean isRetry) throws IOException, JSONException {
        List<Playlist> list = new ArrayList<>();
        JSONObject page;
        do {
            page = send("GET", "/v1/me/playlists?offset=" + offset + "&limit=50", null, isRetry).json();
            JSONArray items = page.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONArray images = item.optJSONArray("images");
                Playlist playlist = new Playlist();
                playlist.setId(item.getString("id"));
                playlist.setUri(Uri.parse(item.getString("uri")));
                playlist.setName(item.getString("name"));
                playlist.setCover(Uri.parse(images != null && images.length() > 0 ? images.getJSONObject(0).getString("url") : ""));
                playlist.setOwnerId(item.getJSONObject("owner").getString("id"));
                playlist.setTotal(item.getJSONObject("tracks").getInt("total"));
                list.add(playlist);
            }
            offset += 50;
        } while (!page.isNull("next"));
        return list;
    }

    /**
     * The image at url, or the placeholder cover when there is none.
     */
    private static Bitmap cover(String url) throws IOException {
        Bitmap bitmap = null;
        if (url.length() > 0) {
            Reply reply = call("GET", url, null, false);
            if (reply.code == 200)
                bitmap = BitmapFactory.decodeByteArray(reply.data, 0, reply.data.length);
        }
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(MyApllication.getContext().getResources(), R.drawable.coverbasewhite);
        return bitmap;
    }

    /**
     * One request to the Web API with the access token: a first 401 renews the token and asks
     * again; any other failure, or a 401 that a new token does not cure, throws.
     */
    private static Reply send(String method, String path, String body, boolean isRetry) throws IOException {
        Reply reply = call(method, api() + path, body, true);
        if (reply.code == 401 && !isRetry && renewToken()) {
            Log.e("WFSretry", "new token, request again");
            reply = call(method, api() + path, body, true);
        }
        return check(reply);
    }

    private static Reply check(Reply reply) throws IOException {
        if (reply.code == 401) throw new IOException("Spotify session expired, sign in again");
        if (reply.code >= 300) throw new IOException("Spotify answered " + reply.code);
        return reply;
    }

    private static boolean renewToken() {
        try {
            Reply reply = call("POST", accounts() + "/api/token", "grant_type=refresh_token&refresh_token="
                    + enc(refreshToken(null)) + "&client_id=" + enc(MyApllication.getClientId()), false);
            if (reply.code != 200) return false;
            storeTokens(reply.json());
            return true;
        } catch (Exception e) {
            Log.e("WFSrenewToken", e.toString());
            return false;
        }
    }

    private static void storeTokens(JSONObject token) throws JSONException {
        MyApllication.User.setAccessToken(token.getString("access_token"));
        if (token.has("refresh_token")) refreshToken(token.getString("refresh_token"));
    }

    /**
     * Stores the refresh token when one is given; returns the stored one.
     */
    private static String refreshToken(String token) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences("refreshToken", Context.MODE_PRIVATE);
        if (token != null) sharedPref.edit().putString("refreshToken", token).commit();
        return sharedPref.getString("refreshToken", "");
    }

    private static String api() {
        return System.getProperty("spotify.api.base", "https://api.spotify.com");
    }

    private static String accounts() {
        return System.getProperty("spotify.accounts.base", "https://accounts.spotify.com");
    }

    private static class Reply {
        int code;
        byte[] data;

        JSONObject json() throws JSONException {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        }
    }

    /**
     * One HTTP request: withToken sends the access token and a JSON body, otherwise a body is a form.
     */
    private static Reply call(String method, String url, String body, boolean withToken) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            if (withToken)
                connection.setRequestProperty("Authorization", "Bearer " + MyApllication.User.getAccessToken());
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", withToken ? "application/json" : "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            Reply reply = new Reply();
            reply.code = connection.getResponseCode();
            InputStream in = reply.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; )
                data.write(buffer, 0, n);
            if (in != null) in.close();
            reply.data = data.toByteArray();
            Log.e("WFScall", method + " " + url + " -> " + reply.code);
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static void toast(final String text) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApllication.getContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

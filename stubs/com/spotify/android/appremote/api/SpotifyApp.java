// Stand-in for the Spotify app on the phone, which the App Remote SDK talks to: a plain in-memory player over
// the account in stubs/account.json (system property spotify.account names another file); it is the account's
// one player, which the Web API stand-in in the same process reads and drives too. Tests use the static switches
// (setOffline, setSignedIn, setPremium, reset) and read the player through App Remote's getPlayerState, or
// through the getters where App Remote has no read.
package com.spotify.android.appremote.api;

import android.os.SystemClock;

import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Artist;
import com.spotify.protocol.types.ImageUri;
import com.spotify.protocol.types.ListItem;
import com.spotify.protocol.types.ListItems;
import com.spotify.protocol.types.PlayerContext;
import com.spotify.protocol.types.PlayerOptions;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Repeat;
import com.spotify.protocol.types.Track;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class SpotifyApp {

    public static final String COLLECTION_URI = "spotify:internal:collection:tracks";
    public static final String RADIO_PREFIX = "content://com.spotify.music/radio/";

    // Switches.
    private static boolean offline;
    private static boolean signedIn = true;
    private static Boolean premium; // null: from the account's user product

    // Account.
    private static JSONObject account;
    private static final Map<String, JSONObject> tracks = new HashMap<>();
    private static final Map<String, JSONObject> playlists = new HashMap<>();
    private static final Map<String, JSONObject> artists = new HashMap<>();
    private static final Map<String, JSONObject> sections = new HashMap<>();
    private static final List<String> saved = new ArrayList<>();

    // Player.
    private static List<String> queue = new ArrayList<>();
    private static int index;
    private static String contextUri, contextTitle, contextType;
    private static boolean paused = true, shuffle;
    private static int repeat = Repeat.OFF;
    private static long position, since; // position at 'since' (SystemClock.uptimeMillis)
    private static boolean playingOnThisPhone;
    /**
     * Seeded with 1, so shuffled skips follow the same order on every run, unlike the Spotify
     * app's shuffle, which is random.
     */
    private static final Random random = new Random(1);

    private static final List<SpotifyAppRemote> remotes = new ArrayList<>();
    private static final List<Subscription<PlayerState>> stateSubscriptions = new ArrayList<>();
    private static final List<Subscription<PlayerContext>> contextSubscriptions = new ArrayList<>();

    private SpotifyApp() {
    }

    // ---- switches for tests ----

    /** Offline: connecting fails with OfflineModeException, and open connections are closed. */
    public static void setOffline(boolean value) {
        synchronized (SpotifyApp.class) {
            offline = value;
        }
        if (value)
            closeConnections();
    }

    /** Signed out: connecting fails with AuthenticationFailedException, and open connections are closed. */
    public static void setSignedIn(boolean value) {
        synchronized (SpotifyApp.class) {
            signedIn = value;
        }
        if (!value)
            closeConnections();
    }

    /** Overrides the account's user product for getCapabilities (canPlayOnDemand). */
    public static synchronized void setPremium(boolean value) {
        premium = value;
    }

    /** Back to the start: connections closed, switches at their defaults, account read again, first track paused. */
    public static void reset() {
        closeConnections();
        synchronized (SpotifyApp.class) {
            offline = false;
            signedIn = true;
            premium = null;
            account = null;
            shuffle = false;
            repeat = Repeat.OFF;
            playingOnThisPhone = false;
            stateSubscriptions.clear();
            contextSubscriptions.clear();
            load();
        }
    }

    public static synchronized boolean isOffline() {
        return offline;
    }

    public static synchronized boolean isSignedIn() {
        return signedIn;
    }

    public static synchronized boolean isPremium() {
        if (premium != null)
            return premium;
        return "premium".equals(account().optJSONObject("user").optString("product"));
    }

    // ---- what tests (and the Web API stand-in, in the same process) may read or do ----

    public static synchronized String getTrackUri() {
        account();
        return "spotify:track:" + queue.get(index);
    }

    public static synchronized String getContextUri() {
        account();
        return contextUri;
    }

    public static synchronized boolean isPaused() {
        account();
        return paused;
    }

    public static synchronized List<String> getSavedTracks() {
        account();
        return new ArrayList<>(saved);
    }

    public static synchronized boolean isPlayingOnThisPhone() {
        return playingOnThisPhone;
    }

    public static synchronized void setPlayingOnThisPhone(boolean value) {
        playingOnThisPhone = value;
    }

    /** Plays a context uri (see play rules in resolve) from the track at the given position, and unpauses. */
    public static void play(String uri, int startIndex) {
        synchronized (SpotifyApp.class) {
            account();
            String[] context = new String[3];
            List<String> ids = resolve(uri, context);
            if (ids.isEmpty())
                throw new IllegalArgumentException("Nothing to play in " + uri);
            if (startIndex < 0 || startIndex >= ids.size())
                throw new IllegalArgumentException("No track at " + startIndex + " in " + uri);
            queue = ids;
            index = startIndex;
            contextUri = context[0];
            contextTitle = context[1];
            contextType = context[2];
            paused = false;
            restartTrack();
        }
        changed(true);
    }

    public static void setPaused(boolean value) {
        synchronized (SpotifyApp.class) {
            account();
            position = position();
            since = SystemClock.uptimeMillis();
            paused = value;
        }
        changed(false);
    }

    // ---- the player, as PlayerApi calls it ----

    static void skipNext() {
        synchronized (SpotifyApp.class) {
            account();
            if (shuffle && queue.size() > 1) {
                int next = random.nextInt(queue.size() - 1);
                index = next >= index ? next + 1 : next;
            } else if (index + 1 < queue.size()) {
                index++;
            } else {
                index = 0;
                if (repeat == Repeat.OFF)
                    paused = true; // the end of the context: back to its start, stopped
            }
            restartTrack();
        }
        changed(false);
    }

    /** More than 3 s into the track starts it again; otherwise the track before (the first stays). */
    static void skipPrevious() {
        synchronized (SpotifyApp.class) {
            account();
            if (position() <= 3000) {
                if (index > 0)
                    index--;
                else if (repeat != Repeat.OFF)
                    index = queue.size() - 1;
            }
            restartTrack();
        }
        changed(false);
    }

    static void setShuffle(boolean value) {
        synchronized (SpotifyApp.class) {
            shuffle = value;
        }
        changed(false);
    }

    static void setRepeat(int mode) {
        if (mode != Repeat.OFF && mode != Repeat.ONE && mode != Repeat.ALL)
            throw new IllegalArgumentException("No repeat mode " + mode);
        synchronized (SpotifyApp.class) {
            repeat = mode;
        }
        changed(false);
    }

    static void seekTo(long ms) {
        synchronized (SpotifyApp.class) {
            account();
            long duration = tracks.get(queue.get(index)).optLong("duration_ms");
            position = Math.max(0, Math.min(ms, duration));
            since = SystemClock.uptimeMillis();
        }
        changed(false);
    }

    static synchronized PlayerState playerState() {
        account();
        return new PlayerState(track(queue.get(index)), paused, paused ? 0f : 1f, position(),
                new PlayerOptions(shuffle, repeat));
    }

    static synchronized PlayerContext playerContext() {
        account();
        return new PlayerContext(contextTitle, contextType);
    }

    static synchronized Subscription<PlayerState> subscribeToPlayerState() {
        Subscription<PlayerState> s = new Subscription<>(SpotifyApp::playerState);
        stateSubscriptions.add(s);
        return s;
    }

    static synchronized Subscription<PlayerContext> subscribeToPlayerContext() {
        Subscription<PlayerContext> s = new Subscription<>(SpotifyApp::playerContext);
        contextSubscriptions.add(s);
        return s;
    }

    // ---- library and browsing ----

    static synchronized void addToLibrary(String uri) {
        account();
        String id = idOf(uri, "spotify:track:");
        if (!tracks.containsKey(id))
            throw new IllegalArgumentException("Unknown track " + uri);
        if (!saved.contains(id))
            saved.add(0, id);
    }

    /** The account's recommended sections for a content type (ContentApi.ContentType). */
    static synchronized ListItems recommended(String type) {
        JSONArray top = account().optJSONObject("recommended").optJSONArray(type);
        if (top == null)
            throw new IllegalArgumentException("No recommended content of type " + type);
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < top.length(); i++)
            items.add(sectionItem(top.optJSONObject(i)));
        return new ListItems(items.toArray(new ListItem[0]));
    }

    /** A section's sections and playlists. */
    static synchronized ListItems childrenOf(ListItem item, int limit, int offset) {
        account();
        JSONObject section = sections.get(item.id);
        if (section == null)
            throw new IllegalArgumentException("Unknown section " + item.id);
        List<ListItem> children = new ArrayList<>();
        JSONArray sub = section.optJSONArray("sections");
        for (int i = 0; sub != null && i < sub.length(); i++)
            children.add(sectionItem(sub.optJSONObject(i)));
        for (String id : strings(section.optJSONArray("playlists")))
            children.add(playlistItem(playlists.get(id)));
        int from = Math.min(Math.max(offset, 0), children.size());
        int to = Math.min(from + Math.max(limit, 0), children.size());
        return new ListItems(children.subList(from, to).toArray(new ListItem[0]));
    }

    // ---- connections ----

    static synchronized void connected(SpotifyAppRemote remote) {
        account();
        remotes.add(remote);
    }

    static synchronized void disconnected(SpotifyAppRemote remote) {
        remotes.remove(remote);
    }

    private static void closeConnections() {
        List<SpotifyAppRemote> open;
        synchronized (SpotifyApp.class) {
            open = new ArrayList<>(remotes);
        }
        for (SpotifyAppRemote remote : open)
            SpotifyAppRemote.disconnect(remote);
    }

    // ---- inside ----

    /** Sends the new state (and the context, when it changed) to every live subscription. */
    private static void changed(boolean contextChanged) {
        List<Subscription<?>> targets = new ArrayList<>();
        synchronized (SpotifyApp.class) {
            stateSubscriptions.removeIf(Subscription::isCanceled);
            contextSubscriptions.removeIf(Subscription::isCanceled);
            targets.addAll(stateSubscriptions);
            if (contextChanged)
                targets.addAll(contextSubscriptions);
        }
        for (Subscription<?> s : targets)
            s.publish();
    }

    private static void restartTrack() {
        position = 0;
        since = SystemClock.uptimeMillis();
    }

    private static long position() {
        if (paused)
            return position;
        long duration = tracks.get(queue.get(index)).optLong("duration_ms");
        return Math.min(duration, position + SystemClock.uptimeMillis() - since);
    }

    /**
     * The track ids a uri plays, and its context (uri, title, type): a playlist, the saved tracks
     * (COLLECTION_URI), an artist, or a radio (RADIO_PREFIX + an artist or track uri: that artist's
     * tracks, the seed track first). Anything else is refused.
     */
    private static List<String> resolve(String uri, String[] context) {
        if (uri == null)
            throw new IllegalArgumentException("No uri");
        context[0] = uri;
        if (uri.equals(COLLECTION_URI)) {
            context[1] = "Liked Songs";
            context[2] = "collection";
            return new ArrayList<>(saved);
        }
        if (uri.startsWith("spotify:playlist:")) {
            JSONObject p = known(playlists, idOf(uri, "spotify:playlist:"), uri);
            context[1] = p.optString("name");
            context[2] = "playlist";
            return strings(p.optJSONArray("tracks"));
        }
        if (uri.startsWith("spotify:artist:")) {
            JSONObject a = known(artists, idOf(uri, "spotify:artist:"), uri);
            context[1] = a.optString("name");
            context[2] = "artist";
            return tracksBy(a.optString("id"));
        }
        // A radio here plays only the account file's tracks by that artist, while the Spotify
        // app's radio also mixes in other artists.
        if (uri.startsWith(RADIO_PREFIX + "spotify:artist:")) {
            JSONObject a = known(artists, idOf(uri, RADIO_PREFIX + "spotify:artist:"), uri);
            context[1] = a.optString("name") + " Radio";
            context[2] = "radio";
            return tracksBy(a.optString("id"));
        }
        if (uri.startsWith(RADIO_PREFIX + "spotify:track:")) {
            JSONObject t = known(tracks, idOf(uri, RADIO_PREFIX + "spotify:track:"), uri);
            context[1] = t.optString("name") + " Radio";
            context[2] = "radio";
            List<String> ids = tracksBy(t.optJSONArray("artists").optString(0));
            ids.remove(t.optString("id"));
            ids.add(0, t.optString("id"));
            return ids;
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    private static List<String> tracksBy(String artistId) {
        List<String> ids = new ArrayList<>();
        JSONArray all = account.optJSONArray("tracks");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.optJSONObject(i);
            if (strings(t.optJSONArray("artists")).contains(artistId))
                ids.add(t.optString("id"));
        }
        return ids;
    }

    private static Track track(String id) {
        JSONObject t = tracks.get(id);
        JSONObject a = artists.get(t.optJSONArray("artists").optString(0));
        JSONObject album = t.optJSONObject("album");
        return new Track(t.optString("name"), "spotify:track:" + id,
                new Artist(a.optString("name"), "spotify:artist:" + a.optString("id")), t.optLong("duration_ms"), imageUri(album));
    }

    private static ListItem sectionItem(JSONObject s) {
        return new ListItem(s.optString("id"), "spotify:section:" + s.optString("id"),
                new ImageUri("spotify:image:" + s.optString("id")), s.optString("title"), false);
    }

    private static ListItem playlistItem(JSONObject p) {
        return new ListItem(p.optString("id"), "spotify:playlist:" + p.optString("id"), imageUri(p), p.optString("name"), true);
    }

    /** "spotify:image:" and the last path segment of the first image url (the image's id). */
    private static ImageUri imageUri(JSONObject withImages) {
        JSONArray images = withImages.optJSONArray("images");
        String url = images == null || images.length() == 0 ? "" : images.optJSONObject(0).optString("url");
        return new ImageUri("spotify:image:" + url.substring(url.lastIndexOf('/') + 1));
    }

    private static JSONObject known(Map<String, JSONObject> map, String id, String uri) {
        JSONObject o = map.get(id);
        if (o == null)
            throw new IllegalArgumentException("Unknown uri " + uri);
        return o;
    }

    private static String idOf(String uri, String prefix) {
        return uri != null && uri.startsWith(prefix) ? uri.substring(prefix.length()) : "";
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++)
            list.add(array.optString(i));
        return list;
    }

    private static JSONObject account() {
        if (account == null)
            load();
        return account;
    }

    /** Reads the account and loads the first playlist's first track, paused. */
    private static void load() {
        String path = System.getProperty("spotify.account", "stubs/account.json");
        try {
            account = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the Spotify account " + path, e);
        }
        tracks.clear();
        playlists.clear();
        artists.clear();
        sections.clear();
        index(account.optJSONArray("tracks"), tracks);
        index(account.optJSONArray("playlists"), playlists);
        index(account.optJSONArray("artists"), artists);
        JSONObject recommended = account.optJSONObject("recommended");
        for (Iterator<String> types = recommended.keys(); types.hasNext(); )
            indexSections(recommended.optJSONArray(types.next()));
        saved.clear();
        saved.addAll(strings(account.optJSONArray("saved_tracks")));
        JSONObject first = account.optJSONArray("playlists").optJSONObject(0);
        queue = strings(first.optJSONArray("tracks"));
        index = 0;
        contextUri = "spotify:playlist:" + first.optString("id");
        contextTitle = first.optString("name");
        contextType = "playlist";
        paused = true;
        restartTrack();
    }

    private static void index(JSONArray array, Map<String, JSONObject> map) {
        for (int i = 0; array != null && i < array.length(); i++)
            map.put(array.optJSONObject(i).optString("id"), array.optJSONObject(i));
    }

    private static void indexSections(JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            sections.put(array.optJSONObject(i).optString("id"), array.optJSONObject(i));
            indexSections(array.optJSONObject(i).optJSONArray("sections"));
        }
    }
}

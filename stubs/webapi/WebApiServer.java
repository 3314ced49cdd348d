// Stand-in for the Spotify Web API (https://api.spotify.com) and its token endpoint
// (https://accounts.spotify.com/api/token), which can't be had here: a small HTTP server on 127.0.0.1 over the
// account in stubs/account.json (system property spotify.account names another file), doing the calls the app
// makes and no others. The app reaches it through the system properties spotify.api.base and
// spotify.accounts.base (both this server's url()). Sign-in codes are those newCode() hands out, as the login
// page does; each is good for one exchange. The devices and their volume are kept here; the player is the one of
// the phone's Spotify app stand-in (SpotifyApp) in the same process: what plays, and whether, is read from it and
// set on it. Tests may also expire or revoke tokens, edit a playlist, hold the requests, read the request log and
// the player. Run alone, there is no phone and so nothing plays (org.json comes from android-all):
//   java -cp target/classes:<android-all jar> webapi.WebApiServer [port]
package webapi;

import com.spotify.android.appremote.api.ImagesApi;
import com.spotify.android.appremote.api.SpotifyApp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class WebApiServer {

    /** A change a test makes to a playlist of the account (its name, its "tracks" ids). */
    public interface Edit {
        void apply(JSONObject playlist) throws JSONException;
    }

    /** An answer other than 200: its status and message. */
    private static class Status extends RuntimeException {
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final String base;
    private final JSONObject account;
    private final Map<String, JSONObject> playlists = new LinkedHashMap<>();
    private final Map<String, JSONObject> tracks = new HashMap<>();
    private final Map<String, JSONObject> artists = new HashMap<>();
    private final Set<String> images = new HashSet<>();
    private final Set<String> codes = new HashSet<>();
    private final Set<String> accessTokens = new HashSet<>();
    private final Set<String> refreshTokens = new HashSet<>();
    private final List<String> log = new ArrayList<>();
    private boolean held;
    /** Whether the phone's Spotify app (SpotifyApp), the account's player, runs in this process. */
    private boolean phone = true;

    static {
        // Answers go out at once (no wait for the client's delayed acknowledgement).
        System.setProperty("sun.net.httpserver.nodelay", "true");
    }

    /** Starts serving on 127.0.0.1 at port (0: a free one). */
    public WebApiServer(int port) throws IOException, JSONException {
        String path = System.getProperty("spotify.account", "stubs/account.json");
        account = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        index(account.getJSONArray("playlists"), playlists);
        index(account.getJSONArray("tracks"), tracks);
        index(account.getJSONArray("artists"), artists);
        for (JSONObject p : playlists.values())
            images.add(imageId(p));
        for (JSONObject a : artists.values())
            images.add(imageId(a));
        for (JSONObject t : tracks.values())
            images.add(imageId(t.getJSONObject("album")));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        WebApiServer server = new WebApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.phone = false;
        System.out.println("Web API stand-in at " + server.url() + " (-Dspotify.api.base and -Dspotify.accounts.base)");
        System.out.println("a sign-in code: " + server.newCode());
    }

    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** A new sign-in code, as the login page gives the sign-in screen. */
    public synchronized String newCode() {
        String code = "code-" + UUID.randomUUID();
        codes.add(code);
        return code;
    }

    /** Every access token given so far expires; the refresh tokens still get new ones. */
    public synchronized void expireTokens() {
        accessTokens.clear();
    }

    /** The user takes the app's access back: every access and refresh token stops working. */
    public synchronized void revokeTokens() {
        accessTokens.clear();
        refreshTokens.clear();
    }

    public synchronized void editPlaylist(String id, Edit edit) throws JSONException {
        edit.apply(playlists.get(id));
    }

    /** Held, requests wait (unanswered) until released. */
    public synchronized void hold(boolean on) {
        held = on;
        notifyAll();
    }

    /** The requests so far (held ones too), as "METHOD path?query", in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    /** The player's state, as GET /v1/me/player gives it (null: no active device). */
    public synchronized JSONObject player() throws JSONException {
        return playerJson();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json";
        String path = exchange.getRequestURI().getPath();
        try {
            Object reply;
            synchronized (this) {
                String query = exchange.getRequestURI().getRawQuery();
                log.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
                while (held)
                    wait();
                reply = route(exchange.getRequestMethod(), path, params(query),
                        read(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Authorization"));
            }
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = "image/png";
            } else {
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
                code = out.length == 0 ? 204 : 200;
            }
        } catch (Status s) {
            code = s.code;
            out = error(path, s).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            out = error(path, new Status(500, e.toString())).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private Object route(String method, String path, Map<String, String> q, String body, String auth)
            throws Exception {
        String[] p = path.split("/");
        if (method.equals("POST") && path.equals("/api/token"))
            return token(params(body));
        if (method.equals("GET") && p.length == 3 && p[1].equals("images")) {
            if (!images.contains(p[2]))
                throw new Status(404, "No image " + p[2]);
            return png(p[2]);
        }
        if (auth == null || !auth.startsWith("Bearer ") || !accessTokens.contains(auth.substring(7)))
            throw new Status(401, auth == null ? "No token provided" : "Invalid or expired access token");
        if (method.equals("GET") && path.equals("/v1/me"))
            return account.getJSONObject("user");
        if (method.equals("GET") && path.equals("/v1/me/playlists")) {
            List<Object> items = new ArrayList<>();
            for (JSONObject pl : playlists.values())
                items.add(playlistJson(pl));
            return page(items, q, 20, 50, path);
        }
        if (p.length == 5 && p[1].equals("v1") && p[2].equals("playlists") && p[4].equals("tracks")) {
            JSONObject pl = known(playlists, p[3]);
            JSONArray ids = pl.getJSONArray("tracks");
            if (method.equals("GET")) {
                List<Object> items = new ArrayList<>();
                for (int i = 0; i < ids.length(); i++)
                    items.add(new JSONObject().put("added_at", JSONObject.NULL).put("track", trackJson(ids.getString(i))));
                return page(items, q, 100, 100, path);
            }
            if (method.equals("POST")) {
                if (!pl.getJSONObject("owner").getString("id").equals(account.getJSONObject("user").getString("id")))
                    throw new Status(403, "You cannot add tracks to a playlist you don't own.");
                JSONArray uris = json(body).getJSONArray("uris");
                for (int i = 0; i < uris.length(); i++)
                    known(tracks, uris.getString(i).replaceFirst("^spotify:track:", ""));
                for (int i = 0; i < uris.length(); i++)
                    ids.put(uris.getString(i).replaceFirst("^spotify:track:", ""));
                return "";
            }
        }
        if (method.equals("GET") && p.length == 4 && p[1].equals("v1") && p[2].equals("artists")) {
            JSONObject artist = known(artists, p[3]);
            return artistJson(artist).put("images", imagesJson(artist));
        }
        if (path.equals("/v1/me/player/devices") && method.equals("GET"))
            return new JSONObject().put("devices", new JSONArray(account.getJSONArray("devices").toString()));
        if (path.equals("/v1/me/player") && method.equals("GET")) {
            JSONObject state = playerJson();
            return state == null ? "" : state;
        }
        if (path.equals("/v1/me/player") && method.equals("PUT")) {
            JSONObject transfer = json(body);
            activate(transfer.getJSONArray("device_ids").getString(0));
            if (phone) {
                // play: true makes sure it plays there; false or none keeps it as it is.
                if (transfer.optBoolean("play"))
                    SpotifyApp.setPaused(false);
                SpotifyApp.setPlayingOnThisPhone(false);
            }
            return "";
        }
        if (path.equals("/v1/me/player/play") && method.equals("PUT")) {
            JSONObject play = json(body);
            if ((q.containsKey("device_id") ? activate(q.get("device_id")) : active()) == null)
                throw new Status(404, "Player command failed: No active device found");
            String uri = play.getString("context_uri");
            JSONObject pl = known(playlists, uri.replaceFirst("^spotify:playlist:", ""));
            int at = play.has("offset") ? play.getJSONObject("offset").getInt("position") : 0;
            if (at < 0 || at >= pl.getJSONArray("tracks").length())
                throw new Status(400, "Offset out of range: " + at);
            if (phone) {
                SpotifyApp.play(uri, at);
                SpotifyApp.setPlayingOnThisPhone(false);
            }
            return "";
        }
        if (path.equals("/v1/me/player/volume") && method.equals("PUT")) {
            JSONObject device = q.containsKey("device_id") ? known(devices(), q.get("device_id")) : active();
            int volume;
            try {
                volume = Integer.parseInt(q.get("volume_percent"));
            } catch (NumberFormatException e) {
                throw new Status(400, "Bad volume_percent");
            }
            if (device == null || volume < 0 || volume > 100)
                throw new Status(device == null ? 404 : 400, device == null ? "No active device" : "Bad volume_percent");
            device.put("volume_percent", volume);
            return "";
        }
        throw new Status(404, "Not found: " + method + " " + path);
    }

    private Map<String, JSONObject> devices() throws JSONException {
        Map<String, JSONObject> map = new LinkedHashMap<>();
        index(account.getJSONArray("devices"), map);
        return map;
    }

    private JSONObject active() throws JSONException {
        for (JSONObject device : devices().values())
            if (device.getBoolean("is_active"))
                return device;
        return null;
    }

    /** The device with this id becomes the active one. */
    private JSONObject activate(String id) throws JSONException {
        JSONObject device = known(devices(), id);
        for (JSONObject other : devices().values())
            other.put("is_active", other == device);
        return device;
    }

    /** The Spotify app's player on the active device; null when there is neither. */
    private JSONObject playerJson() throws JSONException {
        JSONObject device = active();
        if (device == null || !phone)
            return null;
        return new JSONObject().put("device", new JSONObject(device.toString())).put("is_playing", !SpotifyApp.isPaused())
                .put("context", new JSONObject().put("uri", SpotifyApp.getContextUri()))
                .put("item", trackJson(SpotifyApp.getTrackUri().replaceFirst("^spotify:track:", "")));
    }

    private static JSONObject json(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new Status(400, "Bad JSON body");
        }
    }

    /** The token endpoint: a code (once) or a refresh token for an access token. */
    private JSONObject token(Map<String, String> form) throws JSONException {
        JSONObject reply = new JSONObject();
        String grant = form.get("grant_type");
        if ("authorization_code".equals(grant)) {
            if (!codes.remove(form.get("code")))
                throw new Status(400, "Invalid authorization code");
            String refresh = "refresh-" + UUID.randomUUID();
            refreshTokens.add(refresh);
            reply.put("refresh_token", refresh);
        } else if ("refresh_token".equals(grant)) {
            if (!refreshTokens.contains(form.get("refresh_token")))
                throw new Status(400, "Invalid refresh token");
        } else {
            throw new Status(400, "Unsupported grant type " + grant);
        }
        String access = "access-" + UUID.randomUUID();
        accessTokens.add(access);
        return reply.put("access_token", access);
    }

    private JSONObject playlistJson(JSONObject p) throws JSONException {
        return new JSONObject().put("id", p.getString("id")).put("name", p.getString("name"))
                .put("uri", "spotify:playlist:" + p.getString("id"))
                .put("owner", new JSONObject().put("id", p.getJSONObject("owner").getString("id")))
                .put("images", imagesJson(p)).put("tracks", new JSONObject().put("total", p.getJSONArray("tracks").length()));
    }

    private JSONObject trackJson(String id) throws JSONException {
        JSONObject t = known(tracks, id);
        JSONArray artistList = new JSONArray();
        JSONArray ids = t.getJSONArray("artists");
        for (int i = 0; i < ids.length(); i++)
            artistList.put(artistJson(known(artists, ids.getString(i))));
        return new JSONObject().put("id", id).put("name", t.getString("name")).put("uri", "spotify:track:" + id)
                .put("href", base + "/v1/tracks/" + id).put("duration_ms", t.getLong("duration_ms"))
                .put("artists", artistList).put("album", new JSONObject().put("images", imagesJson(t.getJSONObject("album"))));
    }

    private static JSONObject artistJson(JSONObject a) throws JSONException {
        return new JSONObject().put("id", a.getString("id")).put("name", a.getString("name"));
    }

    /** The account's image urls point at this server's /images/{id}. */
    private JSONArray imagesJson(JSONObject withImages) throws JSONException {
        JSONArray list = new JSONArray();
        String id = imageId(withImages);
        if (id != null)
            list.put(new JSONObject().put("url", base + "/images/" + id));
        return list;
    }

    private static String imageId(JSONObject withImages) {
        JSONArray list = withImages.optJSONArray("images");
        if (list == null || list.length() == 0)
            return null;
        String url = list.optJSONObject(0).optString("url");
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** A page of items from offset (default 0), at most limit (default def, at most max) long, and the next page's url. */
    private JSONObject page(List<Object> all, Map<String, String> q, int def, int max, String path) throws JSONException {
        int offset, limit;
        try {
            offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
            limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : def;
        } catch (NumberFormatException e) {
            throw new Status(400, "Bad offset or limit");
        }
        if (offset < 0 || limit < 1 || limit > max)
            throw new Status(400, "Bad offset or limit");
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++)
            items.put(all.get(i));
        return new JSONObject().put("items", items).put("total", all.size()).put("next", offset + limit < all.size()
                ? base + path + "?offset=" + (offset + limit) + "&limit=" + limit : JSONObject.NULL);
    }

    /** A small PNG filled with the image's colour. */
    private static byte[] png(String imageId) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++)
            for (int y = 0; y < 16; y++)
                image.setRGB(x, y, ImagesApi.colourOf(imageId));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject known(Map<String, JSONObject> map, String id) {
        JSONObject o = map.get(id);
        if (o == null)
            throw new Status(404, "Non existing id: " + id);
        return o;
    }

    /** The token endpoint answers errors the OAuth way, the API its own way. */
    private static String error(String path, Status s) {
        try {
            if (path.equals("/api/token"))
                return new JSONObject().put("error", s.code == 400 ? "invalid_grant" : "server_error")
                        .put("error_description", s.getMessage()).toString();
            return new JSONObject().put("error", new JSONObject().put("status", s.code).put("message", s.getMessage())).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static Map<String, String> params(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty())
            return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    private static void index(JSONArray array, Map<String, JSONObject> map) throws JSONException {
        for (int i = 0; i < array.length(); i++)
            map.put(array.getJSONObject(i).getString("id"), array.getJSONObject(i));
    }
}

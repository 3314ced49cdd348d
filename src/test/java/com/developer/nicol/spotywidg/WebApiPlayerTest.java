/*
 * Robolectric tests that run the app against a WebApiServer started for each test. They check
 * three things: a widget track-row tap plays its playlist from that track on the stored device;
 * the devices screen lists devices, moves playback and sets volume; adding the current track to a
 * playlist reports a refusal. Each test signs in with helpers taken from WebApiPlaylistsTest, then
 * acts on the placed widget or an activity. It then polls the server's player JSON with await
 * until the app's asynchronous work shows there.
 */
package com.developer.nicol.spotywidg;

import static com.developer.nicol.spotywidg.TestHost.await;
import static com.developer.nicol.spotywidg.WebApiPlaylistsTest.signIn;
import static com.developer.nicol.spotywidg.WebApiPlaylistsTest.signInAndSave;
import static com.developer.nicol.spotywidg.WebApiPlaylistsTest.tracks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.developer.nicol.spotywidg.Activities.AddTrackToPlaylist;
import com.developer.nicol.spotywidg.Activities.DeviceActivity;
import com.developer.nicol.spotywidg.objectClass.Track;
import com.spotify.android.appremote.api.SpotifyApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import webapi.WebApiServer;

/** On the Web API stand-in: play from a track, add to a playlist, devices. */
@RunWith(RobolectricTestRunner.class)
public class WebApiPlayerTest {

    /**
     * Device ids from the server's device list. The first tap is expected to play on OFFICE_PC
     * even though the test never sets a device, and LIVING_ROOM is the one both tests switch to.
     */
    static final String OFFICE_PC = "ktfaay2wgnycipzd8wfkty", LIVING_ROOM = "wfu606y3vooiadile5ma9r";

    WebApiServer server;
    int widget;

    @Before
    public void setUp() throws Exception {
        // Clears SpotifyApp's state before the server starts, so a paused flag or track uri set by
        // an earlier test cannot meet this one.
        SpotifyApp.reset();
        server = TestHost.startWebApi();
        // 400 is the height the widget is placed at, the same kind of value TestHost.resizeWidget
        // takes in WidgetListsTest.
        widget = TestHost.placeWidget(400);
    }

    @After
    public void tearDown() {
        // Stops this test's server so the next setUp starts a new one.
        TestHost.stopWebApi(server);
    }

    @Test
    public void aTrackRowTapPlaysItsPlaylistFromThatTrackOnTheStoredDevice() throws Exception {
        // With false only Everything and Morning Coffee are saved, and Everything becomes the
        // current playlist, so row 5 of the track list is its sixth track.
        signInAndSave(server, widget, false);
        List<Track> tracks = tracks(WebApiPlaylistsTest.EVERYTHING);
        TestHost.tapRow(widget, R.id.listViewTrackWid, 5);
        // Asserting at once would race the app's play request, so this waits until the server's
        // playing item is that track.
        await(() -> tracks.get(5).getUri().equals(server.player().getJSONObject("item").getString("uri")));
        JSONObject player = server.player();
        assertTrue(player.getBoolean("is_playing"));
        assertEquals("spotify:playlist:" + WebApiPlaylistsTest.EVERYTHING, player.getJSONObject("context").getString("uri"));
        assertEquals(tracks.get(5).getUri(), player.getJSONObject("item").getString("uri"));
        assertEquals(OFFICE_PC, player.getJSONObject("device").getString("id"));

        // Changing the stored device must redirect the next tap. Waiting on the device id rather
        // than the track shows that the new play request carried LIVING_ROOM.
        MyApllication.setDeviceId(LIVING_ROOM);
        TestHost.tapRow(widget, R.id.listViewTrackWid, 7);
        await(() -> server.player().getJSONObject("device").getString("id").equals(LIVING_ROOM));
        assertEquals(tracks.get(7).getUri(), server.player().getJSONObject("item").getString("uri"));
    }

    @Test
    public void devicesListsTheAccountsAndThisPhoneMovesPlaybackAndSetsTheComputersVolume() throws Exception {
        // Signing in without saving is enough to reach the devices screen.
        signIn(widget, server.newCode());
        Activity screen = openDevices();
        List<String> names = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.RecycleDevices);
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.devicename)).getText().toString());
        // The server's three devices come first, then this phone under the name MyApllication
        // reports for it, last.
        assertEquals(List.of("Office PC", "Living Room", "Marco's Phone", MyApllication.getNameSmartphone()), names);
        // Only the first row, the active device, is drawn in the accent colour; the second row
        // must differ from it.
        int accent = ContextCompat.getColor(screen, R.color.colorAccent);
        assertEquals(accent, ((TextView) list.getChildAt(0).findViewById(R.id.devicename)).getCurrentTextColor());
        assertFalse(accent == ((TextView) list.getChildAt(1).findViewById(R.id.devicename)).getCurrentTextColor());

        // The computer bar shows the active device's 60 % on its own scale, and sets what it is released at.
        SeekBar bar = screen.findViewById(R.id.volbar);
        assertEquals(Math.round(0.6f * bar.getMax()), bar.getProgress());
        // A third of the max with integer division. The expected percent below is recomputed from
        // that same value, so with a max of 100 progress 33 gives round(100 * 33 / 100) = 33, and
        // the check holds for any max.
        bar.setProgress(bar.getMax() / 3);
        // setProgress does not call onStopTrackingTouch, so it is called directly to act as the
        // user releasing the bar, the moment the volume is sent.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        await(() -> server.player().getJSONObject("device").getInt("volume_percent") == Math.round(100f * (bar.getMax() / 3) / bar.getMax()));

        list.getChildAt(1).performClick();
        // Runs the work posted by the click before isFinishing is checked.
        TestHost.idle();
        assertTrue(screen.isFinishing());
        await(() -> LIVING_ROOM.equals(MyApllication.getDeviceId_2()));
        assertEquals(LIVING_ROOM, server.player().getJSONObject("device").getString("id"));
        // After the move the server reports LIVING_ROOM as the device, with playback not playing.
        assertFalse(server.player().getBoolean("is_playing"));
        SeekBar again = openDevices().findViewById(R.id.volbar);
        // A reopened screen shows 35 % of its max, neither the 60 % nor the third set earlier, so
        // the bar follows the device playback moved to.
        assertEquals(Math.round(0.35f * again.getMax()), again.getProgress());
    }

    @Test
    public void addToPlaylistListsOnlyOwnPlaylistsAddsTheTrackAndARefusalLeavesTheScreenOpen() throws Exception {
        // true takes the select-all path, so every listed playlist is saved.
        signInAndSave(server, widget, true);
        // Connecting first gives the app a current track, which is the one the add screen sends.
        connectToTheSpotifyApp();
        String track = SpotifyApp.getTrackUri();
        // Edited only after saving, so the app's stored copy and the server disagree about who
        // owns this playlist.
        server.editPlaylist("hkhlIpDYrA9nwjDX6T6Co5", p -> p.getJSONObject("owner").put("id", "friend_marco"));

        Activity screen = Robolectric.buildActivity(AddTrackToPlaylist.class).setup().get();
        // Laying out the window makes the RecyclerView create its row views; otherwise
        // getChildCount would be 0.
        RecyclerView list = layOut(screen, R.id.playlistForAdd);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.namePlaylist)).getText().toString());
        // Six rows here, against the twelve listed at sign-in; Focus is still offered because its
        // owner changed only on the server after it was stored.
        assertEquals(List.of("Everything", "Morning Coffee", "Road Trip", "Workout", "Chill Evening", "Focus"), names);

        // Focus has changed hands since it was saved: the server refuses.
        int toasts = ShadowToast.shownToastCount();
        list.getChildAt(5).findViewById(R.id.layoutPlaylistconfiguration).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Track not added: Spotify answered 403", ShadowToast.getTextOfLatestToast());
        // A refused add must leave the screen open so the user can pick another playlist.
        assertFalse(screen.isFinishing());

        // Row 1 is Morning Coffee.
        list.getChildAt(1).findViewById(R.id.layoutPlaylistconfiguration).performClick();
        await(screen::isFinishing);
        assertEquals("Track added", ShadowToast.getTextOfLatestToast());
        String[] ids = new String[1];
        // Morning Coffee held six tracks, at indexes 0 to 5, so the added track is expected at
        // index 6. The one-element array lets the lambda hand the id back out.
        server.editPlaylist(WebApiPlaylistsTest.COFFEE, p -> ids[0] = p.getJSONArray("tracks").getString(6));
        // The server stores bare track ids, so the prefix is added before comparing with the app's
        // uri.
        assertEquals(track, "spotify:track:" + ids[0]);
    }

    // ---- the host's part ----

    /** Opens the devices screen and waits for the app to list the devices. */
    static Activity openDevices() throws Exception {
        // setup() runs the activity through create, start and resume, which begins the device
        // fetch.
        Activity screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        // The progress circle turning GONE is what marks the device list as loaded.
        await(() -> screen.findViewById(R.id.progressCircleDevice).getVisibility() == View.GONE);
        // Without a layout pass the RecyclerView has no child rows for the tests to read.
        layOut(screen, R.id.RecycleDevices);
        return screen;
    }

    /**
     * Measures and lays out the whole window at exactly 1080 by 4000 pixels, tall enough to create
     * the rows of these short lists as children, then returns the list with the given id.
     */
    static RecyclerView layOut(Activity screen, int listId) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return screen.findViewById(listId);
    }

    /** The app connects to the Spotify app, whose player then tells it the current track. */
    static void connectToTheSpotifyApp() throws Exception {
        // Once connected, the app's track uri comes to equal the one SpotifyApp reports, which is
        // the wait condition.
        SpotifyAppRemoteManager.reallocSpotifyAppRemote();
        await(() -> SpotifyApp.getTrackUri().equals(MyApllication.getTrackUri()));
    }
}

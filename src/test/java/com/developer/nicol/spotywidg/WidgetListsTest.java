/*
 * Robolectric tests of the placed widget's two lists, its row taps and its other buttons. Two
 * playlists are written straight to the database by save instead of through sign-in. setUp clears
 * MyWidget.remoteViews and SpotifyApp, starts a WebApiServer and makes unhandled activity starts
 * throw. Taps go through TestHost. Results are read back from the widget's views, MyApllication's
 * current playlist, SpotifyAppRemoteManager.LastCommand or the next started activity.
 */
package com.developer.nicol.spotywidg;

import static com.developer.nicol.spotywidg.TestHost.showList;
import static com.developer.nicol.spotywidg.TestHost.tapRow;
import static com.developer.nicol.spotywidg.TestHost.texts;
import static com.developer.nicol.spotywidg.TestHost.await;
import static com.developer.nicol.spotywidg.WebApiPlaylistsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.developer.nicol.spotywidg.Activities.CurrentState;
import com.developer.nicol.spotywidg.Activities.DeviceActivity;
import com.developer.nicol.spotywidg.Activities.Library;
import com.developer.nicol.spotywidg.Activities.Setting;
import com.spotify.android.appremote.api.SpotifyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webapi.WebApiServer;

/** The widget's lists, their rows and its other buttons, from the placed widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetListsTest {

    private static final String COFFEE = "3ZilQrb8Qq3te9KLCX0BYH", ROAD = "gsJZPWuQh3JJFtOpRsYGJC";
    /**
     * Each entry is a track id, a title and an artist, in playlist order.
     */
    private static final String[][] COFFEE_TRACKS = {{"BdqfhcPrUzAisSPEtzdX4N", "Quiet Satellites", "Oscar Bright"},
            {"dOd9ehiicuh5D2geTemB6g", "Gentle Tides", "Northbound Owls"},
            {"PmAFQ4f2UZYKARu64Gd5D6", "Gentle Echoes", "Glass Harbor"}};
    private static final String[][] ROAD_TRACKS = {{"MRN5pSWWg22e85xkKnkW53", "Electric Letters", "Velvet Static"},
            {"0o8Eaw2fjJz8eGXeRim764", "Crimson Morning", "Lumen Drift"}};
    /**
     * ACCENT is the text colour of the current row. COVER is the side length in pixels of the
     * saved cover bitmaps, so a width of 12 shows the saved bitmap is the one displayed.
     */
    private static final int ACCENT = 0xFF1DB954, COVER = 12;

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared so the widget placed in this test does not reuse the RemoteViews a previous test
        // left in the static field.
        MyWidget.remoteViews = null;
        SpotifyApp.reset();
        server = TestHost.startWebApi();
        // As on a phone: starting an activity nothing provides throws.
        shadowOf(TestHost.app()).checkActivities(true);
        // Morning Coffee is saved first, so it is row 0 of the playlist list.
        save(COFFEE, "Morning Coffee", COFFEE_TRACKS);
        save(ROAD, "Road Trip", ROAD_TRACKS);
    }

    @After
    public void tearDown() {
        TestHost.stopWebApi(server);
    }

    @Test
    public void playlistRowTapMakesItCurrentAndTitleAndTrackListFollow() throws Exception {
        int id = TestHost.placeWidget(400);
        ListView playlists = showList(id, R.id.listViewPlayWid);
        assertEquals(Arrays.asList("Morning Coffee", "Road Trip"), texts(playlists, R.id.rowPlaylistName));
        assertEquals(COVER, coverWidth(playlists, 0, R.id.rowPlaylistCover));
        // With nothing picked yet the first saved playlist is the current one.
        assertEquals(Arrays.asList(ACCENT, Color.BLACK), colors(playlists, R.id.rowPlaylistName));
        assertEquals(Arrays.asList("Quiet Satellites", "Gentle Tides", "Gentle Echoes"),
                texts(showList(id, R.id.listViewTrackWid), R.id.rowTrackTitle));

        // Tapping row 1 picks Road Trip.
        tapRow(id, R.id.listViewPlayWid, 1);

        assertEquals(ROAD, MyApllication.getPlaylistId());
        assertEquals("Road Trip", MyApllication.getPlayistName());
        assertEquals("Road Trip", text(TestHost.widgetView(id), R.id.titleCurrentTracks));
        assertEquals(Arrays.asList("Electric Letters", "Crimson Morning"),
                texts(showList(id, R.id.listViewTrackWid), R.id.rowTrackTitle));
        // The highlight moves to the tapped row, and the other row goes back to black.
        assertEquals(Arrays.asList(Color.BLACK, ACCENT), colors(showList(id, R.id.listViewPlayWid), R.id.rowPlaylistName));
    }

    @Test
    public void trackRowTapBringsThePlaylistUriAndTrackIndexToTheSpotifyApp() throws Exception {
        // Set before the widget is placed, so its track list can mark Gentle Tides as playing.
        MyApllication.setTrackUri("spotify:track:" + COFFEE_TRACKS[1][0]);
        int id = TestHost.placeWidget(400);
        // Signs in without saving, so the widget still lists the playlists saved in setUp.
        signIn(id, server.newCode());
        ListView tracks = showList(id, R.id.listViewTrackWid);
        assertEquals(Arrays.asList("Quiet Satellites", "Gentle Tides", "Gentle Echoes"), texts(tracks, R.id.rowTrackTitle));
        assertEquals(Arrays.asList("Oscar Bright", "Northbound Owls", "Glass Harbor"), texts(tracks, R.id.rowTrackArtist));
        assertEquals(COVER, coverWidth(tracks, 2, R.id.rowTrackCover));
        // The playing track is marked.
        assertEquals(Arrays.asList(Color.BLACK, ACCENT, Color.BLACK), colors(tracks, R.id.rowTrackTitle));
        // The Spotify app starts paused, so the tap below has to resume it.
        assertTrue(SpotifyApp.isPaused());

        // Not yet connected: MediaService keeps the command, connects, and replays it.
        tapRow(id, R.id.listViewTrackWid, 2);

        // The command holds the playlist's uri and the row index 2, not the track's own uri.
        assertEquals("spotify:playlist:" + COFFEE, SpotifyAppRemoteManager.LastCommand.getUri());
        assertEquals(2, SpotifyAppRemoteManager.LastCommand.getPosition());
        // The Spotify app was asked to resume, which the Web API play of that uri follows.
        assertFalse(SpotifyApp.isPaused());
        // Waits until the Spotify app reports the tapped row's track as the one playing.
        await(() -> SpotifyApp.getTrackUri().equals("spotify:track:" + COFFEE_TRACKS[2][0]));
    }

    @Test
    public void titleTapHidesAndShowsThePlaylistsPanelWithItsIcon() {
        int id = TestHost.placeWidget(400);
        // By default the panel is shown, with the hidden_light icon.
        assertPanel(id, View.VISIBLE, R.drawable.hidden_light);
        TestHost.tap(id, R.id.ActiontitleCurrentTracks);
        assertPanel(id, View.GONE, R.drawable.show_light);
        // The choice is kept: a layout rebuilt for another height still hides the panel.
        TestHost.resizeWidget(id, 250);
        assertPanel(id, View.GONE, R.drawable.show_light);
        TestHost.tap(id, R.id.ActiontitleCurrentTracks);
        assertPanel(id, View.VISIBLE, R.drawable.hidden_light);
    }

    @Test
    public void coverSourceLibraryAndSettingsOpenTheirScreens() {
        int id = TestHost.placeWidget(400);
        // The cover and the player title both open CurrentState.
        assertOpens(id, R.id.coverwidg, CurrentState.class);
        assertOpens(id, R.id.title_player, CurrentState.class);
        assertOpens(id, R.id.source, DeviceActivity.class);
        assertOpens(id, R.id.playlibrary, Library.class);
        // Setting also receives the widget's id under appWidgetId.
        assertEquals(id, assertOpens(id, R.id.intentSpotifyWidgt, Setting.class).getIntExtra("appWidgetId", -1));
    }

    @Test
    public void searchOpensTheSpotifyAppOrSaysItIsNotFound() {
        int id = TestHost.placeWidget(400);
        // No Spotify package is installed yet, so the tap starts no activity and shows a toast
        // instead.
        TestHost.tap(id, R.id.search);
        assertNull(shadowOf(TestHost.app()).getNextStartedActivity());
        assertEquals("Spotify not found", ShadowToast.getTextOfLatestToast());

        // A package with one activity is installed so the next tap has an app to launch.
        ComponentName spotify = new ComponentName("com.spotify.music", "com.spotify.music.MainActivity");
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = spotify.getPackageName();
        ActivityInfo main = new ActivityInfo();
        main.packageName = spotify.getPackageName();
        main.name = spotify.getClassName();
        pkg.activities = new ActivityInfo[] {main};
        shadowOf(TestHost.app().getPackageManager()).installPackage(pkg);
        // Clears the earlier toast so the null check below covers only the second tap.
        ShadowToast.reset();

        TestHost.tap(id, R.id.search);
        assertEquals(spotify, shadowOf(TestHost.app()).getNextStartedActivity().getComponent());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void listRefreshButtonRebuildsTheLists() throws Exception {
        int id = TestHost.placeWidget(400);
        // The playlist list starts with the two rows saved in setUp.
        assertEquals(2, showList(id, R.id.listViewPlayWid).getChildCount());
        save("9NxpLCTwjZg3kK0Y4QyaqK", "Workout", ROAD_TRACKS);
        // Saved without telling the widget: its bound list still shows two.
        assertEquals(2, showList(id, R.id.listViewPlayWid).getChildCount());

        // refreshwidgList rebuilds the lists from the database without opening any screen.
        TestHost.tap(id, R.id.refreshwidgList);

        assertEquals(Arrays.asList("Morning Coffee", "Road Trip", "Workout"),
                texts(showList(id, R.id.listViewPlayWid), R.id.rowPlaylistName));
        assertNull(shadowOf(TestHost.app()).getNextStartedActivity());
    }

    private void save(String id, String name, String[][] tracks) {
        // Each playlist is saved with a new blank COVER by COVER bitmap.
        TestHost.savePlaylist(server, id, name, Bitmap.createBitmap(COVER, COVER, Bitmap.Config.ARGB_8888), tracks);
    }

    private static Intent assertOpens(int widgetId, int viewId, Class<? extends Activity> screen) {
        TestHost.tap(widgetId, viewId);
        // With checkActivities on, an intent nothing handles would already have thrown at the tap.
        Intent started = shadowOf(TestHost.app()).getNextStartedActivity();
        assertEquals(new ComponentName(TestHost.app(), screen), started.getComponent());
        return started;
    }

    private static void assertPanel(int widgetId, int visibility, int icon) {
        View widget = TestHost.widgetView(widgetId);
        assertEquals(visibility, widget.findViewById(R.id.containerPlaylists).getVisibility());
        ImageView iconView = widget.findViewById(R.id.iconShowHidden);
        // The icon is compared by the resource id its drawable was created from.
        assertEquals(icon, shadowOf(iconView.getDrawable()).getCreatedFromResId());
    }

    /** The width of the cover a row shows: the saved one, not the placeholder. */
    private static int coverWidth(ListView list, int row, int viewId) {
        ImageView cover = list.getChildAt(row).findViewById(viewId);
        // The cast fails if the row shows something other than a BitmapDrawable.
        return ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth();
    }

    private static String text(View parent, int viewId) {
        return ((TextView) parent.findViewById(viewId)).getText().toString();
    }

    private static List<Integer> colors(ListView list, int viewId) {
        List<Integer> colors = new ArrayList<>();
        // Reads only the rows the ListView has created as children.
        for (int i = 0; i < list.getChildCount(); i++)
            colors.add(((TextView) list.getChildAt(i).findViewById(viewId)).getCurrentTextColor());
        return colors;
    }
}

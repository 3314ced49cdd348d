/*
 * Robolectric tests of the library, add-to-playlist, radio and devices screens over App Remote,
 * with the Web API served by a local WebApiServer. setUp clears shared state through
 * NowPlayingTest.reset and starts the server; startWebApi points the app at it through system
 * properties. tearDown stops the server and clears spotify.account, which one test points at a
 * temp account file. Tests that need the Web API call signIn(connect(), server.newCode()): the
 * widget id from connect is signed in with a fresh code from the server.
 */
package com.developer.nicol.spotywidg;

import static com.developer.nicol.spotywidg.NowPlayingTest.click;
import static com.developer.nicol.spotywidg.NowPlayingTest.connect;
import static com.developer.nicol.spotywidg.NowPlayingTest.open;
import static com.developer.nicol.spotywidg.NowPlayingTest.pixel;
import static com.developer.nicol.spotywidg.NowPlayingTest.state;
import static com.developer.nicol.spotywidg.NowPlayingTest.text;
import static com.developer.nicol.spotywidg.TestHost.await;
import static com.developer.nicol.spotywidg.WebApiPlaylistsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.developer.nicol.spotywidg.Activities.AddTrackToPlaylist;
import com.developer.nicol.spotywidg.Activities.Library;
import com.developer.nicol.spotywidg.Activities.PlayRadio;
import com.spotify.android.appremote.api.ImagesApi;
import com.spotify.android.appremote.api.SpotifyApp;
import com.spotify.protocol.types.PlayerState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import webapi.WebApiServer;

/** The App Remote parts of adding to the library, radio, this phone and the library screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * A new server for each test, stopped in tearDown.
     */
    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        NowPlayingTest.reset();
        server = TestHost.startWebApi();
    }

    @After
    public void tearDown() {
        TestHost.stopWebApi(server);
        // Cleared so a later test doesn't read the temp account file one test wrote.
        System.clearProperty("spotify.account");
    }

    /** The row views of a list, laid out as the screen would show them. */
    static View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // Idles first so the RecyclerView's pending adapter changes and layout have run.
        // findViewByPosition returns null for a row that was not laid out.
        TestHost.idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void libraryPlaysSavedTracksAndRecommendedPlaylists() {
        // Opened from the widget before the Spotify app is connected: the rows fill once it is, nothing plays.
        TestHost.tap(TestHost.placeWidget(400), R.id.playlibrary);
        // The Library is built from the intent the widget's tap started, so it gets the same
        // extras the widget sent.
        Library library = Robolectric.buildActivity(Library.class, shadowOf(TestHost.app()).getNextStartedActivity()).setup().get();
        TestHost.idle();
        // Opening the library from the widget must not start playback.
        assertTrue(SpotifyApp.isPaused());
        assertEquals(View.GONE, library.findViewById(R.id.progressCircleDevice).getVisibility());
        assertEquals(4, ((RecyclerView) library.findViewById(R.id.RecycleRecPlayed)).getAdapter().getItemCount());
        assertEquals("Morning Coffee", text(row(library, R.id.RecycleRecPlayed, 0), R.id.namePlaylist));
        assertEquals(3, ((RecyclerView) library.findViewById(R.id.RecycleDailyMaix)).getAdapter().getItemCount());
        View mix = row(library, R.id.RecycleDailyMaix, 1);
        assertEquals("Daily Mix 2", text(mix, R.id.namePlaylist));
        // Choosing a row plays that playlist's context and finishes the screen.
        assertTrue(mix.findViewById(R.id.layoutPlaylistconfiguration).performClick());
        TestHost.idle();
        assertEquals("spotify:playlist:1moVuxw5CVHtJcbYm5C8UH", SpotifyApp.getContextUri());
        assertTrue(library.isFinishing());

        library = open(Library.class);
        click(library, R.id.savedTracks);
        assertEquals(SpotifyApp.COLLECTION_URI, SpotifyApp.getContextUri());
        assertTrue(library.isFinishing());

        // Closed and opened again before the Spotify app answers: the new rows hold each playlist once.
        ActivityController<Library> closed = Robolectric.buildActivity(Library.class).create();
        library = Robolectric.buildActivity(Library.class).create().get();
        closed.destroy();
        TestHost.idle();
        assertEquals(4, ((RecyclerView) library.findViewById(R.id.RecycleRecPlayed)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) library.findViewById(R.id.RecycleDailyMaix)).getAdapter().getItemCount());
    }

    @Test
    public void libraryStopsLoadingWhenItsRecommendationsFailOrAreShort() throws Exception {
        // None (both requests fail); no fitness item and fewer than four automotive ones; a fourth with no children.
        for (String recommended : new String[] {"{}", "{fitness:[],automotive:[{id:a}]}", "{automotive:[{id:a},{id:b},{id:c},{id:d}]}"}) {
            // Each case reads stubs/account.json, replaces its "recommended" object, writes the
            // result to a temp file and points spotify.account at it. SpotifyApp.reset then lets
            // the next connect start over with that account.
            JSONObject account = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/account.json")), StandardCharsets.UTF_8));
            Path file = Files.createTempFile("account", ".json");
            file.toFile().deleteOnExit();
            Files.write(file, account.put("recommended", new JSONObject(recommended)).toString().getBytes(StandardCharsets.UTF_8));
            System.setProperty("spotify.account", file.toString());
            SpotifyApp.reset();
            connect();
            // In every case the loading circle must be gone once the screen is open.
            assertEquals(View.GONE, open(Library.class).findViewById(R.id.progressCircleDevice).getVisibility());
        }
    }

    @Test
    public void savedTracksAddsTheCurrentTrackToTheLibrary() {
        connect();
        AddTrackToPlaylist screen = open(AddTrackToPlaylist.class);
        click(screen, R.id.savedTracks);
        // Saved tracks are kept as bare ids, so adding the "spotify:track:" prefix must give the
        // current track's URI.
        assertEquals(SpotifyApp.getTrackUri(), "spotify:track:" + SpotifyApp.getSavedTracks().get(0));
        assertEquals("Track added", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** Opens the radio screen and lets the artist's cover come in from the Web API. */
    private static PlayRadio openRadio() throws Exception {
        PlayRadio radio = open(PlayRadio.class);
        // The artist cover comes from the Web API on a worker thread, so a single idle is not
        // enough. await keeps idling and polling until the spinner hides, and fails after 20 s.
        await(() -> radio.findViewById(R.id.progressArtist).getVisibility() == View.GONE);
        return radio;
    }

    @Test
    public void radioShowsTheCurrentTrackAndPlaysTrackOrArtistRadio() throws Exception {
        signIn(connect(), server.newCode());
        PlayerState now = state();
        PlayRadio radio = openRadio();
        assertEquals(now.track.name, text(radio, R.id.nameTrack));
        assertEquals(now.track.artist.name, text(radio, R.id.nameArtist));
        assertEquals(ImagesApi.colourOf(now.track.imageUri.raw), pixel(radio, R.id.coverTrack));
        assertEquals(ImagesApi.colourOf(now.track.artist.uri), pixel(radio, R.id.coverArtist));
        click(radio, R.id.track);
        // Track radio plays RADIO_PREFIX plus the track URI; the artist case below uses the artist
        // URI.
        assertEquals(SpotifyApp.RADIO_PREFIX + now.track.uri, SpotifyApp.getContextUri());
        assertTrue(radio.isFinishing());

        radio = openRadio();
        click(radio, R.id.artist);
        assertEquals(SpotifyApp.RADIO_PREFIX + now.track.artist.uri, SpotifyApp.getContextUri());
        assertTrue(radio.isFinishing());
    }

    @Test
    public void phoneBarSetsMusicVolumeAndPhoneRowMovesPlaybackHere() throws Exception {
        AudioManager audio = (AudioManager) TestHost.app().getSystemService(Context.AUDIO_SERVICE);
        signIn(connect(), server.newCode());
        Activity screen = WebApiPlayerTest.openDevices();
        SeekBar phone = screen.findViewById(R.id.Phonevolbar);
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), phone.getProgress());
        // Picks 4 when the volume is already 3, and 3 otherwise, so the new value always differs
        // from the current one and the change can be seen.
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 3 ? 4 : 3;
        phone.setProgress(volume);
        // The listener is called directly, as at the end of a drag; the music stream volume must
        // follow.
        shadowOf(phone).getOnSeekBarChangeListener().onStopTrackingTouch(phone);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertFalse(SpotifyApp.isPlayingOnThisPhone());
        // The app lists the account's three devices, then this phone.
        View row = row(screen, R.id.RecycleDevices, 3);
        // Tapping the row's layout moves playback to this phone and closes the screen.
        assertTrue(row.findViewById(R.id.layoutDevice).performClick());
        TestHost.idle();
        assertTrue(SpotifyApp.isPlayingOnThisPhone());
        assertTrue(screen.isFinishing());
    }
}

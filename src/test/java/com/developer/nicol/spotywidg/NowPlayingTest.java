/*
 * Robolectric tests of the now-playing screen CurrentState and the screens it opens, driven
 * through clicks and seek-bar callbacks and checked against both the views and the player state
 * read back over App Remote. Each test starts from reset(), then connect() places the widget and
 * connects the remote before open() builds a screen. The static helpers here are also imported by
 * ScreensTest. Each helper that drives the app (connect, state, click, open) ends by idling the
 * main looper, so callbacks from the remote have run before the views are read.
 */
package com.developer.nicol.spotywidg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.developer.nicol.spotywidg.Activities.AddTrackToPlaylist;
import com.developer.nicol.spotywidg.Activities.CurrentState;
import com.developer.nicol.spotywidg.Activities.Library;
import com.developer.nicol.spotywidg.Activities.PlayRadio;
import com.developer.nicol.spotywidg.Activities.TutorialOfflineMode;
import com.developer.nicol.spotywidg.Services.MediaService;
import com.spotify.android.appremote.api.ImagesApi;
import com.spotify.android.appremote.api.SpotifyApp;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Repeat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** The now-playing screen (CurrentState), and the rules it rests on, over the Spotify app stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    /** The Spotify app back at its start, and what app classes keep in static fields between tests. */
    @Before
    public void setUp() {
        reset();
    }

    /**
     * Shared with ScreensTest's setUp. CurrentState keeps imageView and currentCover in static
     * fields, so without clearing them a view or cover from an earlier test's screen would carry
     * into the next test.
     */
    static void reset() {
        SpotifyApp.reset();
        SpotifyAppRemoteManager.consumeCommand();
        CurrentState.imageView = null;
        CurrentState.currentCover = null;
    }

    /**
     * Places the widget (the screens open from it), connects the app to the Spotify app the way the app
     * does, and lets the first player events in; returns the widget's id.
     */
    static int connect() {
        int widget = TestHost.placeWidget(400);
        SpotifyAppRemoteManager.reallocSpotifyAppRemote();
        // Runs what connecting queued on the main looper, so the caller gets back a connected
        // remote before it opens any screen.
        TestHost.idle();
        return widget;
    }

    /** The Spotify app's player, as any App Remote client reads it. */
    static PlayerState state() {
        // The result arrives through a callback, so the lambda stores it in an AtomicReference. It
        // stays null if the callback has not run by the end of the idle.
        AtomicReference<PlayerState> state = new AtomicReference<>();
        SpotifyAppRemoteManager.getmSpotifyAppRemote().getPlayerApi().getPlayerState().setResultCallback(state::set);
        TestHost.idle();
        return state.get();
    }

    static void click(Activity screen, int id) {
        // performClick returns false when the view has no click listener, so a missing handler
        // fails here with the view id instead of passing without doing anything.
        assertTrue("no click handler on " + id, screen.findViewById(id).performClick());
        TestHost.idle();
    }

    static int icon(Activity screen, int id) {
        // getCreatedFromResId gives the drawable resource the ImageView was set from, so icons can
        // be compared by their R.drawable id.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static int pixel(Activity screen, int id) {
        // Reads only the pixel at (0,0); callers compare it with ImagesApi.colourOf for an image
        // URI to tell which image was loaded.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    static String started(Activity screen) {
        // Each call takes the next queued start off the shadow, so repeated calls walk through
        // every start and return null once none are left.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume. The idle then runs what
        // those steps posted.
        T activity = Robolectric.buildActivity(screen).setup().get();
        TestHost.idle();
        return activity;
    }

    @Test
    public void nowPlayingShowsTheTrackTicksAndDrivesTheSpotifyApp() {
        // Premium is set on both the Spotify app and the app's own user record; the premium-only
        // controls checked below (previous, seeking) need it.
        SpotifyApp.setPremium(true);
        MyApllication.User.setIsPremium(true); // as the sign-in reply stores it
        int widget = connect();
        CurrentState screen = open(CurrentState.class);

        PlayerState first = state();
        assertEquals(first.track.name, text(screen, R.id.title));
        assertEquals(first.track.artist.name, text(screen, R.id.artist));
        assertEquals("Everything", text(screen, R.id.contextplayed));
        assertEquals(ImagesApi.colourOf(first.track.imageUri.raw), pixel(screen, R.id.cover_currentstate));
        // Duration is in ms and is shown as m:ss. For example, 185000 ms gives d = 185, which
        // shows as "3:05".
        long d = first.track.duration / 1000;
        assertEquals(d / 60 + ":" + String.format("%02d", d % 60), text(screen, R.id.timeend));

        // The player starts paused, so this first click starts playback and the button switches to
        // the pause icon.
        click(screen, R.id.pause_widg);
        assertFalse(SpotifyApp.isPaused());
        assertEquals(R.drawable.pausebuttonblack2, icon(screen, R.id.pause_button_widg));
        // Moves the looper clock forward by 1 s so the bar's ticker runs once. Adding 64 s more
        // gives 65 s, shown as "1:05".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0:01", text(screen, R.id.time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
        assertEquals("1:05", text(screen, R.id.time));
        // Back, and now playing opened again: only the new screen's bar ticks (checked at the pause below).
        screen.onBackPressed();
        screen = open(CurrentState.class);

        SeekBar bar = screen.findViewById(R.id.volbar);
        // setProgress alone does not seek. The listener's onStopTrackingTouch is called directly,
        // as a finished drag would call it. Progress is in ms, so 90000 is "1:30" and also the new
        // playback position.
        bar.setProgress(90_000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        TestHost.idle();
        assertEquals(90_000, state().playbackPosition);
        assertEquals("1:30", text(screen, R.id.time));

        click(screen, R.id.pause_widg);
        assertTrue(SpotifyApp.isPaused());
        assertEquals(R.drawable.playbutton2black, icon(screen, R.id.pause_button_widg));
        // While paused, 3 s of looper time leave the time at 1:30, so no ticker is running,
        // including one from the screen closed earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1:30", text(screen, R.id.time));

        click(screen, R.id.next_widg);
        PlayerState second = state();
        assertNotEquals(first.track.uri, second.track.uri);
        assertEquals(second.track.name, text(screen, R.id.title));
        click(screen, R.id.prev_widg);
        assertEquals(first.track.uri, SpotifyApp.getTrackUri());
        assertEquals(first.track.name, text(screen, R.id.title));

        click(screen, R.id.shufflewidg);
        assertTrue(state().playbackOptions.isShuffling);
        assertEquals(R.drawable.shuffleactivated, icon(screen, R.id.shufflewidg_button));
        // Starting from OFF, one click sets repeat to ALL.
        click(screen, R.id.rep_widg);
        assertEquals(Repeat.ALL, state().playbackOptions.repeatMode);
        assertEquals(R.drawable.repeatactive, icon(screen, R.id.rep_button));

        click(screen, R.id.playArtist);
        assertEquals(first.track.artist.uri, SpotifyApp.getContextUri());

        // placeWidget makes every update recreate the widget's views, so the title is looked up
        // again after dark mode instead of reusing this TextView.
        TextView widgetTitle = TestHost.widgetView(widget).findViewById(R.id.titleCurrentTracks);
        assertEquals(Color.BLACK, widgetTitle.getCurrentTextColor());
        click(screen, R.id.dark_mode);
        assertEquals(R.drawable.moon_active, icon(screen, R.id.dark_mode));
        assertEquals(R.drawable.nextbutton, icon(screen, R.id.next_button));
        widgetTitle = TestHost.widgetView(widget).findViewById(R.id.titleCurrentTracks);
        assertEquals(Color.WHITE, widgetTitle.getCurrentTextColor());

        click(screen, R.id.car);
        assertEquals(View.GONE, screen.findViewById(R.id.shufflewidg).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.screenlocked).getVisibility());
        click(screen, R.id.car);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shufflewidg).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.screenlocked).getVisibility());

        click(screen, R.id.addTrackToplaylist);
        assertEquals(AddTrackToPlaylist.class.getName(), started(screen));
        click(screen, R.id.radio);
        assertEquals(PlayRadio.class.getName(), started(screen));
    }

    /** Closed while playing: its bar ticks no more, and the next player event doesn't start it again. */
    @Test
    public void aClosedScreensBarStopsTicking() {
        connect();
        // The controller is kept so the screen can be taken through pause, stop and destroy.
        ActivityController<CurrentState> closed = Robolectric.buildActivity(CurrentState.class).setup();
        click(closed.get(), R.id.pause_widg);
        SeekBar bar = closed.get().findViewById(R.id.volbar);
        closed.pause().stop().destroy();
        // Recorded after destroy. PlayNext then sends a new player event, and the 3 s that follow
        // must leave the bar where it was.
        int at = bar.getProgress();
        MediaService.PlayNext();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(at, bar.getProgress());
    }

    /** Repeat: the button sets ALL unless the app holds repeat; only ALL from the Spotify app counts as repeat. */
    @Test
    public void repeatModesMapToTheButtonAndItsIcon() {
        connect();
        CurrentState screen = open(CurrentState.class);
        // Sets ONE through the remote directly, which the button never does; only ALL shows the
        // active icon.
        SpotifyAppRemoteManager.getmSpotifyAppRemote().getPlayerApi().setRepeat(Repeat.ONE);
        TestHost.idle();
        assertEquals(R.drawable.repeatblack, icon(screen, R.id.rep_button));
        // From ONE the button goes to ALL, and a second click goes from ALL to OFF.
        click(screen, R.id.rep_widg);
        assertEquals(Repeat.ALL, state().playbackOptions.repeatMode);
        assertEquals(R.drawable.repeatactive, icon(screen, R.id.rep_button));
        click(screen, R.id.rep_widg);
        assertEquals(Repeat.OFF, state().playbackOptions.repeatMode);
        assertEquals(R.drawable.repeatblack, icon(screen, R.id.rep_button));
    }

    /** Without premium, previous has no handler and the progress bar can't be dragged to seek. */
    @Test
    public void withoutPremiumPreviousAndSeekAreOff() {
        connect();
        CurrentState screen = open(CurrentState.class);
        click(screen, R.id.next_widg);
        String second = SpotifyApp.getTrackUri();
        // Uses performClick directly rather than click(), which would fail when no handler is set.
        // A false result here is the expected outcome.
        assertFalse(screen.findViewById(R.id.prev_widg).performClick());
        TestHost.idle();
        assertEquals(second, SpotifyApp.getTrackUri());
        assertFalse(screen.findViewById(R.id.volbar).isEnabled());
        assertEquals(R.drawable.prevbuttonnopremium, icon(screen, R.id.prev_button_widg));
    }

    /** Offline mode: add-to-playlist and radio only say so, and the library shows its hint. */
    @Test
    public void offlineModeBlocksAddRadioAndLibrary() {
        // Set before connecting, so the app picks up offline mode while it connects.
        SpotifyApp.setOffline(true);
        connect();
        assertTrue(MyApllication.getOfflineMode());
        CurrentState screen = open(CurrentState.class);
        click(screen, R.id.addTrackToplaylist);
        assertEquals("Disable Offline Mode", ShadowToast.getTextOfLatestToast());
        // Clears the first toast, so the radio assertion can't pass on the add-to-playlist toast.
        ShadowToast.reset();
        click(screen, R.id.radio);
        assertEquals("Disable Offline Mode", ShadowToast.getTextOfLatestToast());
        // Only the offline tutorial opens, not the add-to-playlist or radio screens.
        for (String name; (name = started(screen)) != null; ) {
            assertEquals(TutorialOfflineMode.class.getName(), name);
        }

        // The library is checked too: it shows its offline hint and hides its content.
        Library library = open(Library.class);
        assertEquals(View.VISIBLE, library.findViewById(R.id.textDisableOfflineMode).getVisibility());
        assertEquals(View.GONE, library.findViewById(R.id.containerLibrary).getVisibility());
    }
}

/*
 * Robolectric tests that drive the widget's buttons and check what it then shows. Before each
 * test, setUp resets the shared Spotify player to the first track of the first playlist, paused,
 * clears the widget's stored views, leaves no command pending, turns airplane mode off and places
 * a 320-high widget. The tests cover commands sent through App Remote, offline mode (through
 * airplane mode or an offline or signed-out Spotify app), the replay of a command once a
 * connection opens, and updates for a state of the same track. The private helpers read text,
 * icons and cover pixels from the widget's inflated views. SystemReceivers keeps a receiver that
 * is registered twice from receiving each broadcast twice.
 */
package com.developer.nicol.spotywidg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.developer.nicol.spotywidg.Activities.CurrentState;
import com.developer.nicol.spotywidg.Activities.TutorialOfflineMode;
import com.developer.nicol.spotywidg.Services.MediaService;
import com.spotify.android.appremote.api.ImagesApi;
import com.spotify.android.appremote.api.SpotifyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.List;

/** The widget's player buttons through the Spotify app, offline mode, replay on connect. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetPlayerTest.SystemReceivers.class)
public class WidgetPlayerTest {

    // The first playlist's first two tracks in stubs/account.json.
    private static final String FIRST = "Silver Morning", FIRST_ARTIST = "Arlo Finch";
    /**
     * The second track of the same playlist; a single next from FIRST must land on it.
     */
    private static final String SECOND = "Electric Rivers", SECOND_ARTIST = "Marta Velez";
    private static final String SECOND_URI = "spotify:track:28eNz6OrSZ3e1eYhFVG0Tp";

    /**
     * The id of the widget placed in setUp; every view helper reads this widget.
     */
    private int widget;

    @Before
    public void setUp() {
        // The player is static, so without this a track, pause state or switch left by an earlier
        // test would carry over.
        SpotifyApp.reset();
        // The widget's views are held in a static field, so clearing it keeps a view built by an
        // earlier test from being read here.
        MyWidget.remoteViews = null;
        // Marks the last command as already handled, so no command from an earlier test is
        // replayed when this test's first connection opens.
        SpotifyAppRemoteManager.LastCommand.consumed = true;
        // With airplane mode off, the online path through App Remote is taken; the airplane test
        // turns it on itself.
        Settings.System.putInt(TestHost.app().getContentResolver(), "airplane_mode_on", 0);
        // Height 320 is above 305, so the full layout is used, and every button these tests tap is
        // present in it.
        widget = TestHost.placeWidget(320);
    }

    @Test
    public void playerButtonsDriveTheSpotifyAppAndTheWidgetShowsTheNewState() {
        // The player starts paused, so the first tap on play/pause resumes it and the widget then
        // shows the pause icon.
        TestHost.tap(widget, R.id.pause_widg);
        assertFalse(SpotifyApp.isPaused());
        assertShows(FIRST, FIRST_ARTIST, R.drawable.pausebutton);
        assertEquals("Everything", text(R.id.context_widg));
        // Covers are solid squares, so the top-left pixel identifies a track's image and can be
        // compared after next and previous.
        int firstCover = cover();

        TestHost.tap(widget, R.id.next_widg);
        assertEquals(SECOND_URI, SpotifyApp.getTrackUri());
        assertShows(SECOND, SECOND_ARTIST, R.drawable.pausebutton);
        // This holds only because the two tracks' images have different ids and so get different
        // colours.
        assertNotEquals(firstCover, cover());

        TestHost.tap(widget, R.id.prev_widg);
        assertShows(FIRST, FIRST_ARTIST, R.drawable.pausebutton);
        // Previous right after next is under 3 s into the track, so it goes back a track rather
        // than restarting the second one.
        assertEquals(firstCover, cover());
        // A free account: previous keeps its no-premium icon.
        assertTrue(bitmap(R.id.prev_button_widg).sameAs(decode(R.drawable.prevbuttonnopremium)));

        TestHost.tap(widget, R.id.shufflewidg);
        assertTrue(NowPlayingTest.state().playbackOptions.isShuffling);
        assertEquals(R.drawable.shuffleactivated, icon(R.id.shufflewidg));

        TestHost.tap(widget, R.id.pause_widg);
        // The same button toggles: the second tap pauses, and the icon goes back to play.
        assertTrue(SpotifyApp.isPaused());
        assertEquals(R.drawable.playbutton2, icon(R.id.pause_button_widg));
    }

    @Test
    public void airplaneModeSendsTheCommandToTheSpotifyAppWhoseBroadcastsFillTheWidget() {
        // Airplane mode on makes the tap take the offline path: no App Remote connection, a
        // broadcast to the Spotify app instead.
        Settings.System.putInt(TestHost.app().getContentResolver(), "airplane_mode_on", 1);
        TestHost.tap(widget, R.id.next_widg);

        assertTrue(MyApllication.getOfflineMode());
        assertStarted(TutorialOfflineMode.class.getName());
        // Exactly one NEXT broadcast addressed to the Spotify package; a second one would mean the
        // command was sent twice.
        assertEquals(1, broadcasts("com.spotify.mobile.android.ui.widget.NEXT"));
        assertEquals("spotify:track:qrjvWeRkipW8wXmWarqp1q", SpotifyApp.getTrackUri());

        // These imitate the Spotify app's own broadcasts; the app's registered receiver builds the
        // widget's title, artist and play state from their extras.
        TestHost.app().sendBroadcast(new Intent("com.spotify.music.metadatachanged")
                .putExtra("id", SECOND_URI).putExtra("artist", SECOND_ARTIST).putExtra("track", SECOND));
        TestHost.app().sendBroadcast(new Intent("com.spotify.music.playbackstatechanged").putExtra("playing", true));
        // Lets the broadcasts just sent and the widget update they trigger run before the views
        // are read.
        TestHost.idle();
        assertEquals(SECOND, text(R.id.titleTrack_widg));
        assertEquals(SECOND_ARTIST, text(R.id.artistTrack_widg));
        assertEquals(R.drawable.pausebutton, icon(R.id.pause_button_widg));
        // The offline cover is the offline drawable scaled to 200 by 200 without filtering; sameAs
        // also compares size and config, so the scale must match exactly.
        Bitmap offline = Bitmap.createScaledBitmap(decode(R.drawable.offlinemode), 200, 200, false);
        assertTrue(bitmap(R.id.coverwidg).sameAs(offline));

        // Paused, play/pause sends the play key.
        TestHost.app().sendBroadcast(new Intent("com.spotify.music.playbackstatechanged").putExtra("playing", false));
        TestHost.tap(widget, R.id.pause_widg);
        // getBroadcastIntents keeps every broadcast in the order sent, so the last one is the one
        // the tap just sent.
        List<Intent> sent = shadowOf(TestHost.app()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_BUTTON, sent.get(sent.size() - 1).getAction());
        // The receiver last heard "playing" false, so the key sent is PLAY, not PAUSE.
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, ((KeyEvent) sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
    }

    @Test
    public void anOfflineOrSignedOutSpotifyAppSwitchesToOfflineMode() {
        // Offline, the player refuses connections, so the tap cannot use App Remote.
        SpotifyApp.setOffline(true);
        TestHost.tap(widget, R.id.pause_widg);
        assertTrue(MyApllication.getOfflineMode());
        assertStarted(TutorialOfflineMode.class.getName());
        // The play/pause tap went to the Spotify app as one media button broadcast.
        assertEquals(1, broadcasts(Intent.ACTION_MEDIA_BUTTON));
        // Offline mode also registers the app's receiver for the Spotify app's metadata
        // broadcasts.
        assertTrue(registered());

        // Signed out, the tutorial turned off, a track row's command: the Spotify app opens its uri.
        SpotifyApp.reset();
        SpotifyApp.setSignedIn(false);
        MyApllication.setShowTutorialOfflineMode(false);
        // Drops the tutorial start recorded above, so the next started activity read is the one
        // this command starts.
        shadowOf(TestHost.app()).clearNextStartedActivities();
        String playlist = "spotify:playlist:Es4aq06V5smDaT3qhCjLUt";
        // The row's command carries a playlist uri and a position, and goes as an explicit
        // broadcast to MediaService.
        TestHost.app().sendBroadcast(new Intent(TestHost.app(), MediaService.class)
                .putExtra("uri", playlist).putExtra("position", 1));
        TestHost.idle();
        Intent view = shadowOf(TestHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(playlist), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // With the tutorial turned off, opening the uri is the only activity started.
        assertNull(shadowOf(TestHost.app()).getNextStartedActivity());
    }

    @Test
    public void aCommandGivenWhileDisconnectedIsReplayedOnConnectAndPremiumIsStored() {
        // Premium is switched on, so getCapabilities reports on-demand play for this account.
        SpotifyApp.setPremium(true);
        TestHost.tap(widget, R.id.next_widg);
        // Two connections answer (the tap asks twice), the command is played once.
        assertEquals(SECOND_URI, SpotifyApp.getTrackUri());
        assertEquals(SECOND, text(R.id.titleTrack_widg));
        // The capability seen on connect is stored in the app's user state.
        assertTrue(MyApllication.User.isPremium());
        // Resizing to the same 320 redraws the full layout with the stored premium flag, so
        // previous now shows the plain icon.
        TestHost.resizeWidget(widget, 320);
        assertTrue(bitmap(R.id.prev_button_widg).sameAs(decode(R.drawable.prevbutton)));

        // The Spotify app restarts; the cover opens now playing, whose connection replays nothing: it opens once.
        SpotifyApp.reset();
        shadowOf(TestHost.app()).clearNextStartedActivities();
        // Tapping the cover starts CurrentState; that start is read back from the shadow below.
        TestHost.tap(widget, R.id.coverwidg);
        // setup runs the activity through create, start and resume, so it opens its own App Remote
        // connection.
        Robolectric.buildActivity(CurrentState.class, shadowOf(TestHost.app()).getNextStartedActivity()).setup();
        TestHost.idle();
        // A replayed command would have been handled a second time and started the activity again;
        // null shows nothing was replayed.
        assertNull(shadowOf(TestHost.app()).getNextStartedActivity());
    }

    @Test
    public void aStateOfTheSameTrackUpdatesOnlyTheFlagsButAReplayedCommandRefreshesAll() {
        // An earlier session left this track stored, with a title that is out of date.
        MyApllication.setTrackUri(SpotifyApp.getTrackUri());
        MyApllication.setCurrTitle("Old title");
        // The stored uri equals the player's track, yet this tap's command is replayed on connect,
        // so the whole widget is refreshed and the stale title is replaced.
        TestHost.tap(widget, R.id.pause_widg);
        assertEquals(FIRST, text(R.id.titleTrack_widg));

        // The stale title is set again; this second tap pauses the same track, and that state
        // changes only the play/pause flag.
        MyApllication.setCurrTitle("Old title");
        TestHost.tap(widget, R.id.pause_widg);
        assertEquals(R.drawable.playbutton2, icon(R.id.pause_button_widg));
        assertEquals("Old title", text(R.id.titleTrack_widg));
    }

    private void assertShows(String title, String artist, int playIcon) {
        assertEquals(title, text(R.id.titleTrack_widg));
        assertEquals(artist, text(R.id.artistTrack_widg));
        assertEquals(playIcon, icon(R.id.pause_button_widg));
        // The cover must be the colour the player paints for the track image the app stored.
        assertEquals(ImagesApi.colourOf(MyApllication.getCurrTrackImageUri()), cover());
    }

    private String text(int viewId) {
        return ((TextView) TestHost.widgetView(widget).findViewById(viewId)).getText().toString();
    }

    private int icon(int viewId) {
        ImageView view = TestHost.widgetView(widget).findViewById(viewId);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private Bitmap bitmap(int viewId) {
        ImageView view = TestHost.widgetView(widget).findViewById(viewId);
        // The cast fails with ClassCastException when the image was set from a resource rather
        // than a bitmap.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private int cover() {
        return bitmap(R.id.coverwidg).getPixel(0, 0);
    }

    private static Bitmap decode(int drawable) {
        return BitmapFactory.decodeResource(TestHost.app().getResources(), drawable);
    }

    private static void assertStarted(String activity) {
        Intent started = shadowOf(TestHost.app()).getNextStartedActivity();
        assertEquals(activity, started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a widget or
        // receiver context, not from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** How many broadcasts with this action the app sent to the Spotify app. */
    private static int broadcasts(String action) {
        int n = 0;
        // A broadcast counts when it is addressed to the Spotify package, either through an
        // explicit component or through setPackage.
        for (Intent intent : shadowOf(TestHost.app()).getBroadcastIntents())
            if (action.equals(intent.getAction()) && (intent.getComponent() != null
                    ? intent.getComponent().getPackageName() : intent.getPackage()).equals("com.spotify.music"))
                n++;
        return n;
    }

    private static boolean registered() {
        // Looks for the app's Spotify receiver registered with a filter that includes the metadata
        // action; another receiver, or this one with other actions, does not count.
        for (ShadowApplication.Wrapper w : shadowOf(TestHost.app()).getRegisteredReceivers())
            if (w.broadcastReceiver == MyApllication.getSpotifyBroadcastReceiver()
                    && w.intentFilter.hasAction("com.spotify.music.metadatachanged"))
                return true;
        return false;
    }

    /**
     * The system's part that Robolectric leaves out: registering a receiver again with the same
     * actions is ignored, as ActivityManager does, instead of delivering each broadcast twice.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class SystemReceivers extends ShadowContextImpl {
        /**
         * When the same receiver object is already registered with the same set of actions, the
         * registration is skipped and null is returned, so each broadcast still reaches it only
         * once.
         */
        @Implementation
        @Override
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            for (ShadowApplication.Wrapper w : shadowOf(TestHost.app()).getRegisteredReceivers())
                if (w.broadcastReceiver == receiver && sameActions(w.intentFilter, filter))
                    return null;
            // Any other registration, including the same receiver with different actions, goes
            // through Robolectric as usual.
            return super.registerReceiver(receiver, filter);
        }

        /**
         * The counts are compared first, then each of a's actions is looked up in b; for example
         * {A, B} and {B, A} match, while {A} and {A, B} already differ on count.
         */
        private static boolean sameActions(IntentFilter a, IntentFilter b) {
            if (a.countActions() != b.countActions())
                return false;
            for (int i = 0; i < a.countActions(); i++)
                if (!b.hasAction(a.getAction(i)))
                    return false;
            return true;
        }
    }
}

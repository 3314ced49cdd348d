/*
 * Drives the Setting and ManageNotificationPlaylists screens under Robolectric with clicks and
 * real touch events, then checks the result in four places: the stored app state, the screen's
 * views, the placed widget's views and the posted notification. Each test runs against its own
 * WebApiServer, which setUp starts and tearDown stops, and saves its playlists through TestHost.
 * Notifications are checked by inflating their RemoteViews and reading which slots are visible.
 * Actions started for a result are answered by hand, so the configure screen's saved result
 * reaches Setting just as a real return would.
 */
package com.developer.nicol.spotywidg.Activities;

import static com.developer.nicol.spotywidg.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.MyWidget;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.TestHost;
import com.spotify.android.appremote.api.SpotifyApp;
import com.spotify.sdk.android.authentication.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import webapi.WebApiServer;

/** The settings screens (Setting and ManageNotificationPlaylists), through the screens as the user opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h960dp")
public class SettingsTest {

    // Playlists of stubs/account.json, so that the Spotify app stand-in can play them.
    private static final String[][] PLAYLISTS = {
            {"3ZilQrb8Qq3te9KLCX0BYH", "Morning Coffee"}, {"gsJZPWuQh3JJFtOpRsYGJC", "Road Trip"},
            {"9NxpLCTwjZg3kK0Y4QyaqK", "Workout"}, {"PxkSDuD3BRse738tu4qcVB", "Chill Evening"},
            {"hkhlIpDYrA9nwjDX6T6Co5", "Focus"}};
    /**
     * SLOTS and NAMES are parallel: index i gives the container and the name view of notification
     * slot i + 1. slotNames reads both in this order.
     */
    private static final int[] SLOTS = {R.id.container1, R.id.container2, R.id.container3, R.id.container4};
    private static final int[] NAMES = {R.id.namePlaylist1, R.id.namePlaylist2, R.id.namePlaylist3, R.id.namePlaylist4};

    /**
     * A new server per test; savePlaylists and the sign-in in saveInConfigureScreen both use it.
     */
    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        // SpotifyApp and MyWidget.remoteViews are static, so they are reset here. Otherwise a
        // playback context or widget views left by an earlier test would carry into this one.
        SpotifyApp.reset();
        MyWidget.remoteViews = null;
        server = TestHost.startWebApi();
    }

    @After
    public void tearDown() {
        TestHost.stopWebApi(server);
    }

    /** Saves the first n playlists as the configure screen does, each cover in its own colour. */
    private void savePlaylists(int n) {
        for (int i = 0; i < n; i++) {
            // Each cover is an 8x8 bitmap filled with one colour, so a single pixel identifies it.
            Bitmap cover = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // Red is 10 * i, so each cover differs. For example the second playlist (i = 1) gets
            // rgb(10, 20, 30), which the notification test then finds in the second slot's cover.
            cover.eraseColor(Color.rgb(10 * i, 20, 30));
            TestHost.savePlaylist(server, PLAYLISTS[i][0], PLAYLISTS[i][1], cover);
        }
    }

    private static Setting openSetting(Intent intent) {
        // setup() takes the activity through creation, start and resume until it is visible, so
        // its views can be found and clicked at once.
        return Robolectric.buildActivity(Setting.class, intent).setup().get();
    }

    /**
     * Carrying a widget id puts Setting in widget-configuration mode. This is the case where the
     * tick is dimmed until a playlist is saved, and where the tick returns the id.
     */
    private static Intent configure(int widgetId) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    private static void tap(View view) {
        // performClick runs the view's click listener directly, with no hit testing. TestHost.idle
        // then runs so the assertions see what the click led to.
        view.performClick();
        TestHost.idle();
    }

    /** A tap where the finger lands: whatever lies on top at that point gets it. */
    private static void touch(Activity activity, View view) {
        // Unlike tap, this goes through the window's decor view, so any view lying on top at that
        // point, such as the manage screen's overlay, receives the touch.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        // The point is 10 pixels in from the view's top-left corner. Down and up land on the same
        // point 50 ms apart, which reads as a tap rather than a drag.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        TestHost.idle();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) TestHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification's layout as the status bar draws it. */
    private static View draw(RemoteViews views) {
        // apply inflates the RemoteViews into a real view tree with a FrameLayout as parent, so
        // visibility, text and images can be read as the status bar would show them.
        return views.apply(TestHost.app(), new FrameLayout(TestHost.app()));
    }

    /** The playlist names the notification's visible slots show, in order. */
    private static List<String> slotNames(View drawn) {
        List<String> names = new ArrayList<>();
        // Hidden slots are skipped even if they still hold text, so a slot hidden after fewer
        // playlists are saved counts as empty.
        for (int i = 0; i < 4; i++)
            if (drawn.findViewById(SLOTS[i]).getVisibility() == View.VISIBLE)
                names.add(((TextView) drawn.findViewById(NAMES[i])).getText().toString());
        return names;
    }

    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads only the rows currently attached as children, in layout order, not the adapter's
        // data.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.namePlaylist)).getText().toString());
        return names;
    }

    private static View row(RecyclerView list, String name) {
        // A name that is not shown gives index -1, and getChildAt(-1) returns null, so the caller
        // fails on its next call.
        return list.getChildAt(rowNames(list).indexOf(name));
    }

    /**
     * Turns PLAYLISTS indexes into names in the given order. For example, names(1, 3) gives ["Road
     * Trip", "Chill Evening"].
     */
    private static List<String> names(int... indexes) {
        List<String> names = new ArrayList<>();
        for (int i : indexes) names.add(PLAYLISTS[i][1]);
        return names;
    }

    /** The notification row, from the stored flag's default (on, nothing posted yet): off, then on. */
    private static Notification postNotification(Setting setting) {
        tap(setting.findViewById(R.id.notification_layout));
        tap(setting.findViewById(R.id.notification_layout));
        // The notification is read back under id 1; this is null when none is posted under that
        // id.
        return shadowOf(notifications()).getNotification(1);
    }

    /**
     * The configure screen Setting started, as the user goes through it: signed in on the Web API
     * stand-in, the list's first playlist picked `pick` times, the first pick put back `unpick`
     * times, saved; then the screen's result reaches Setting.
     */
    private void saveInConfigureScreen(Setting setting, int pick, int unpick) throws Exception {
        tap(setting.findViewById(R.id.managePlaylist));
        // The managePlaylist tap starts the configure screen for a result; its intent is taken
        // here so the result can be handed back later.
        Intent started = shadowOf(setting).getNextStartedActivityForResult().intent;
        MyWidgetConfigureActivity screen = Robolectric.buildActivity(MyWidgetConfigureActivity.class, started).setup().get();
        // The configure screen first asks for sign-in. That login is answered with a fresh code
        // from the server, as LoginActivity would return it.
        Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(LoginActivity.EXTRA_CODE, server.newCode()));
        RecyclerView all = screen.findViewById(R.id.MyPlaylist_configuration);
        // Rows are tapped only once the full list has an adapter.
        await(() -> all.getAdapter() != null);
        for (int i = 0; i < pick + unpick; i++) {
            // The first pick rounds tap row 0 of the full list, so each takes the list's current
            // first row. The later rounds tap row 0 of the chosen list, putting back its first
            // entry. With pick 3 and unpick 5: rounds 0 to 2 add three playlists, and rounds 3 to
            // 7 remove the five older picks ahead of them.
            RecyclerView list = i < pick ? all : (RecyclerView) screen.findViewById(R.id.MyPlaylistHorizontal_configuration);
            tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutPlaylistconfiguration));
        }
        tap(screen.findViewById(R.id.add_button));
        // The save must finish the screen before its result code and intent can be read.
        await(screen::isFinishing);
        // Delivers the screen's result to Setting the way onActivityResult would receive it after
        // a real return.
        shadowOf(setting).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static ManageNotificationPlaylists openManage(Setting setting) {
        tap(setting.findViewById(R.id.managePlaylist_notification));
        Intent started = shadowOf(setting).getNextStartedActivity();
        // Confirms the row started the manage screen before that screen is built from the same
        // intent.
        assertEquals(ManageNotificationPlaylists.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ManageNotificationPlaylists.class, started).setup().get();
    }

    // ---- Setting ----

    @Test
    public void themeRowsRestyleTheScreenAndThePlacedWidget() {
        savePlaylists(1);
        int widgetId = TestHost.placeWidget(400);
        Setting setting = openSetting(configure(widgetId));
        // The default theme is light, so the placed widget's title starts black.
        assertEquals(Color.BLACK, widgetTitleColour(widgetId));

        tap(setting.findViewById(R.id.theme_dark));
        // The dark row changes the stored theme, Setting's own colours and the widget on the home
        // screen, all from one tap.
        assertEquals(MyApllication.MyTheme.DARK, MyApllication.getMyTheme());
        assertEquals(Color.WHITE, ((TextView) setting.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(setting.getResources().getColor(R.color.backgroundlight_darkmode),
                ((ColorDrawable) setting.findViewById(R.id.container).getBackground()).getColor());
        assertEquals(Color.WHITE, widgetTitleColour(widgetId));

        tap(setting.findViewById(R.id.theme_light));
        assertEquals(Color.BLACK, ((TextView) setting.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) setting.findViewById(R.id.container).getBackground()).getColor());
        assertEquals(Color.BLACK, widgetTitleColour(widgetId));
    }

    private static int widgetTitleColour(int widgetId) {
        return ((TextView) TestHost.widgetView(widgetId).findViewById(R.id.titleCurrentTracks)).getCurrentTextColor();
    }

    @Test
    public void notificationRowPostsFourPlaylistsWhoseSlotPlaysAndNextTapCancels() throws Exception {
        // Five playlists are saved, one more than the four slots, so the cap can be checked.
        savePlaylists(5);
        Setting setting = openSetting(configure(TestHost.placeWidget(400)));

        Notification notification = postNotification(setting);
        assertNotNull(notification);
        assertEquals("my_channel_01", notification.getChannelId());
        assertNotNull(notifications().getNotificationChannel("my_channel_01"));
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Four slots at most: the fifth saved playlist is left out, in both layouts.
        View expanded = draw(notification.bigContentView);
        assertEquals(names(0, 1, 2, 3), slotNames(expanded));
        assertEquals(names(0, 1, 2, 3), slotNames(draw(notification.contentView)));
        Bitmap cover = ((BitmapDrawable) ((ImageView) expanded.findViewById(R.id.coverPlayList_widg2)).getDrawable()).getBitmap();
        // The second slot's cover has red 10, which matches playlist index 1. So the slots keep
        // the saved order and each shows its own cover.
        assertEquals(Color.rgb(10, 20, 30), cover.getPixel(0, 0));

        // The second slot's tap reaches MediaService and the Spotify app plays that playlist.
        tap(expanded.findViewById(R.id.container2));
        assertEquals("spotify:playlist:" + PLAYLISTS[1][0], SpotifyApp.getContextUri());
        assertFalse(SpotifyApp.isPaused());

        // A third tap on the row turns it off again: notification 1 is cancelled and the
        // visibility flag is stored as false.
        tap(setting.findViewById(R.id.notification_layout));
        assertNull(shadowOf(notifications()).getNotification(1));
        assertFalse(MyApllication.getNotificationVisibility());
        // With the notification off, its playlists row is dimmed and opens nothing.
        tap(setting.findViewById(R.id.managePlaylist_notification));
        // Nothing was started, so the row ignored the tap.
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void manageRowsOpenTheirScreensTutorialRowOpensTheVideoAndTheBoxStoresItsFlag() {
        savePlaylists(1);
        // Setting the flag false makes the tutorial row visible, which is checked before the box
        // is ticked.
        MyApllication.setShowTutorialOfflineMode(false); // as the tutorial's own tick stores it
        Setting setting = openSetting(new Intent());

        tap(setting.findViewById(R.id.managePlaylist));
        assertEquals(MyWidgetConfigureActivity.class.getName(),
                shadowOf(setting).getNextStartedActivityForResult().intent.getComponent().getClassName());
        openManage(setting);

        // The YouTube app when there is one, else the browser.
        tap(setting.findViewById(R.id.tutorial_top_layout));
        // With no activity check, the YouTube-app intent is accepted as started.
        assertEquals("vnd.youtube:wUWmk9L2AbI", shadowOf(TestHost.app()).getNextStartedActivity().getDataString());
        // From here on Robolectric refuses to start intents that resolve to no activity. The app
        // intent therefore fails, and Setting falls back to the web address, which the ResolveInfo
        // below lets a browser handle.
        shadowOf(TestHost.app()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=wUWmk9L2AbI"));
        shadowOf(TestHost.app().getPackageManager()).addResolveInfoForIntent(web, browser);
        tap(setting.findViewById(R.id.tutorial_top_layout));
        assertEquals(web.getData(), shadowOf(TestHost.app()).getNextStartedActivity().getData());

        assertEquals(View.VISIBLE, setting.findViewById(R.id.tutorial_layout).getVisibility());
        // The box stores true, and a freshly opened Setting then hides the tutorial row.
        tap(setting.findViewById(R.id.show_tutorial));
        assertTrue(MyApllication.getShowTutorialOfflineMode());
        assertEquals(View.GONE, openSetting(new Intent()).findViewById(R.id.tutorial_layout).getVisibility());
    }

    @Test
    public void tickAndBackHoldWhileAPlacedWidgetHasNoPlaylistThenSavesPostTheNotificationAndTickHandsBackTheWidgetId()
            throws Exception {
        server = TestHost.startWebApi();
        int widgetId = TestHost.placeWidget(400);
        Setting setting = openSetting(configure(widgetId));
        View tick = setting.findViewById(R.id.tick);
        // With a placed widget and no saved playlist, both the tick and the notification row are
        // dimmed to 0.2 alpha.
        assertEquals(0.2f, tick.getAlpha(), 0.01f);
        assertEquals(0.2f, setting.findViewById(R.id.notification_layout).getAlpha(), 0.01f);
        tap(tick);
        assertFalse(setting.isFinishing());
        setting.onBackPressed();
        // Back is held with a toast rather than closing the screen.
        assertEquals("Add playlist!!", ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());

        // Five playlists saved in the configure screen: the notification, on from the start, shows
        // the first four picks.
        saveInConfigureScreen(setting, 5, 0);
        // The notification is on by default, so the first save alone posts it. It shows the
        // configure list's first four picks in the order they were picked.
        assertEquals(List.of("Everything", "Morning Coffee", "Road Trip", "Workout"),
                slotNames(draw(shadowOf(notifications()).getNotification(1).bigContentView)));
        // Three others picked and the five put back: the next save shows those three.
        saveInConfigureScreen(setting, 3, 5);
        // Only the three newer picks remain after the five are put back. Because slotNames skips
        // hidden slots, the fourth slot is empty.
        assertEquals(List.of("Focus", "Top Hits", "Daily Mix 1"),
                slotNames(draw(shadowOf(notifications()).getNotification(1).bigContentView)));

        // Back in Setting, the tick closes with the widget id.
        assertEquals(1f, tick.getAlpha(), 0.01f);
        tap(tick);
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        // The -1 default makes a missing extra fail the check instead of matching.
        assertEquals(widgetId, shadowOf(setting).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void withoutAPlacedWidgetBackClosesEvenWithNoPlaylist() {
        Setting setting = openSetting(new Intent());
        // Without a widget id there is nothing to configure, so the tick is live and back closes
        // even with no saved playlist.
        assertEquals(1f, setting.findViewById(R.id.tick).getAlpha(), 0.01f);
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
    }

    // ---- ManageNotificationPlaylists ----

    @Test
    public void manageScreenShowsTheSavedChoiceBlocksAFifthAndSaveRebuildsTheNotification() {
        savePlaylists(5);
        Setting setting = openSetting(new Intent());
        postNotification(setting);
        ManageNotificationPlaylists manage = openManage(setting);
        RecyclerView all = manage.findViewById(R.id.MyPlaylist_configuration);
        RecyclerView chosen = manage.findViewById(R.id.MyPlaylistHorizontal_configuration);
        View overlay = manage.findViewById(R.id.layout_stop_add_playlist);
        // The notification's four playlists open as the chosen list, and the fifth alone stays in
        // the full list.
        assertEquals(names(0, 1, 2, 3), rowNames(chosen));
        assertEquals(names(4), rowNames(all));

        // Four chosen: the overlay lies over the list and takes the tap meant for the fifth.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // With four chosen the overlay is on top, so the touch meant for the fifth row reaches the
        // overlay and the choice is unchanged.
        touch(manage, row(all, PLAYLISTS[4][1]));
        assertEquals(names(0, 1, 2, 3), rowNames(chosen));

        // Touching a chosen row's container removes it. At three chosen the overlay hides, so the
        // fifth can then be touched and is added at the end.
        touch(manage, row(chosen, PLAYLISTS[0][1]).findViewById(R.id.container));
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(names(1, 2, 3), rowNames(chosen));
        touch(manage, row(all, PLAYLISTS[4][1]));
        assertEquals(names(1, 2, 3, 4), rowNames(chosen));
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Saving finishes the screen and rebuilds notification 1 with the new order. Reopening the
        // manage screen shows the same stored choice.
        tap(manage.findViewById(R.id.add_button));
        assertTrue(manage.isFinishing());
        Notification notification = shadowOf(notifications()).getNotification(1);
        assertEquals(names(1, 2, 3, 4), slotNames(draw(notification.bigContentView)));
        assertEquals(names(1, 2, 3, 4), rowNames((RecyclerView) openManage(setting)
                .findViewById(R.id.MyPlaylistHorizontal_configuration)));
    }

    @Test
    public void savingFewerPlaylistsLeavesTheOtherSlotsHidden() {
        savePlaylists(4);
        Setting setting = openSetting(new Intent());
        postNotification(setting);
        ManageNotificationPlaylists manage = openManage(setting);
        RecyclerView chosen = manage.findViewById(R.id.MyPlaylistHorizontal_configuration);
        touch(manage, row(chosen, PLAYLISTS[0][1]).findViewById(R.id.container));
        touch(manage, row(chosen, PLAYLISTS[2][1]).findViewById(R.id.container));
        // After playlists 0 and 2 are removed, two remain: Road Trip and Chill Evening.
        assertEquals(names(1, 3), rowNames(chosen));

        tap(manage.findViewById(R.id.add_button));
        View expanded = draw(shadowOf(notifications()).getNotification(1).bigContentView);
        // Slots three and four stay hidden: their old picks are not shown.
        assertEquals(names(1, 3), slotNames(expanded));
    }
}

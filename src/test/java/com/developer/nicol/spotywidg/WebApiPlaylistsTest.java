/*
 * Robolectric tests of sign-in, picking and saving playlists, and the widget's refresh against a
 * WebApiServer. The static helpers here are reused by WebApiPlayerTest and WidgetListsTest. A test
 * drives the configure screen through signIn or signInAndSave, then checks the database through
 * playlist and tracks, the widget's lists through TestHost, and the server's request log. refresh
 * and the stop test use server.hold to keep the server from answering, so the widget's in-progress
 * state can be seen or interrupted before the work is let through.
 */
package com.developer.nicol.spotywidg;

import static com.developer.nicol.spotywidg.TestHost.await;
import static com.developer.nicol.spotywidg.TestHost.showList;
import static com.developer.nicol.spotywidg.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.developer.nicol.spotywidg.Activities.MyWidgetConfigureActivity;
import com.developer.nicol.spotywidg.Activities.Setting;
import com.developer.nicol.spotywidg.Adapter.PlayListAdapter;
import com.developer.nicol.spotywidg.DataBase.MyDBHandler;
import com.developer.nicol.spotywidg.objectClass.Playlist;
import com.developer.nicol.spotywidg.objectClass.Track;
import com.spotify.android.appremote.api.ImagesApi;
import com.spotify.sdk.android.authentication.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import webapi.WebApiServer;

/** On the Web API stand-in: sign-in, picks, saving them, the widget's refresh. */
@RunWith(RobolectricTestRunner.class)
public class WebApiPlaylistsTest {

    /**
     * Ids of the first two listed playlists: Everything, whose 140 tracks take two pages, and
     * Morning Coffee with 6.
     */
    static final String EVERYTHING = "Es4aq06V5smDaT3qhCjLUt", COFFEE = "3ZilQrb8Qq3te9KLCX0BYH";

    WebApiServer server;
    int widget;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startWebApi();
        widget = TestHost.placeWidget(400);
    }

    @After
    public void tearDown() {
        TestHost.stopWebApi(server);
    }

    @Test
    public void signInListsTheAccountsPlaylistsAndReadsTheUser() throws Exception {
        Activity screen = signIn(widget, server.newCode());
        RecyclerView list = screen.findViewById(R.id.MyPlaylist_configuration);
        // All twelve of the account's playlists are listed, with Everything in row 0.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("Everything", rowName(list, 0));
        assertEquals("demo_user", MyApllication.User.getNameId());
        assertFalse(MyApllication.User.isPremium());
    }

    @Test
    public void aRefusedCodeSaysSoAndListsNothing() throws Exception {
        Activity screen = Robolectric.buildActivity(MyWidgetConfigureActivity.class).setup().get();
        // A code the server never issued is refused at sign-in.
        answerLogin(screen, "a-code-nobody-issued");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Spotify sign-in refused", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) screen.findViewById(R.id.MyPlaylist_configuration)).getAdapter());
        // The refused sign-in is the only request the server saw, so nothing was fetched after it.
        assertEquals(1, server.requests().size());
    }

    @Test
    public void savingTwoPicksStoresThemWithAllTheirTracksAndTheWidgetListsThem() throws Exception {
        Activity screen = signInAndSave(server, widget, false);
        // 2/2 and a full progress circle show that both picks finished loading before the screen
        // closed.
        assertEquals("2/2", ((TextView) screen.findViewById(R.id.numberOfPlaylistLoaded)).getText().toString());
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progressCircle)).getProgress());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries the widget's id back with RESULT_OK, as a widget configure activity
        // must for the host to keep the widget.
        assertEquals(widget, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The long playlist came in two pages of 100.
        assertTrue(server.requests().contains("GET /v1/playlists/" + EVERYTHING + "/tracks?offset=100&limit=100"));

        List<Track> tracks = tracks(EVERYTHING);
        // All 140 tracks are stored from the two pages: 100 from offset 0 and 40 from offset 100.
        assertEquals(140, tracks.size());
        assertEquals(6, tracks(COFFEE).size());
        Track last = tracks.get(139);
        // Positions start at 0, so the 140th track sits at 139.
        assertEquals(139, last.getPosition());
        assertEquals("spotify:playlist:" + EVERYTHING, last.getUriPlaylist());
        // ImagesApi.colourOf gives each cover uri its own colour, so matching pixel (0,0) shows
        // the track and the playlist each got their own downloaded cover.
        assertEquals(ImagesApi.colourOf(last.getUriCover()), last.getBitmapCover().getPixel(0, 0));
        assertEquals(ImagesApi.colourOf(COFFEE), playlist(COFFEE).getCoverBitmap().getPixel(0, 0));

        // The first saved playlist becomes the current one.
        assertEquals(EVERYTHING, MyApllication.getPlaylistId());
        List<String> rows = texts(showList(widget, R.id.listViewPlayWid), R.id.rowPlaylistName);
        assertEquals(List.of("Everything", "Morning Coffee"), rows);
        // The track list shows the current playlist, Everything, with all 140 rows.
        assertEquals(140, texts(showList(widget, R.id.listViewTrackWid), R.id.rowTrackTitle).size());
    }

    @Test
    public void savingNoPickSaysAddAPlaylist() throws Exception {
        Activity screen = signIn(widget, server.newCode());
        // Saving with nothing picked must warn and stay open.
        screen.findViewById(R.id.add_button).performClick();
        assertEquals("Add a playlist!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // No track page was requested, so nothing was loaded for an empty pick.
        assertFalse(server.requests().toString().contains("/tracks"));
    }

    @Test
    public void refreshPicksUpAChangedPlaylist() throws Exception {
        signInAndSave(server, widget, false);
        // Edited after saving, so the stored copy is stale: the playlist is renamed and its first
        // track is dropped.
        server.editPlaylist(EVERYTHING, p -> {
            p.put("name", "Everything Else");
            p.getJSONArray("tracks").remove(0);
        });
        refresh();
        assertEquals("Everything Else", playlist(EVERYTHING).getName());
        // One track fewer after the removal, while Morning Coffee, untouched on the server, keeps
        // its 6.
        assertEquals(139, tracks(EVERYTHING).size());
        assertEquals(6, tracks(COFFEE).size());
        assertEquals(List.of("Everything Else", "Morning Coffee"), texts(showList(widget, R.id.listViewPlayWid), R.id.rowPlaylistName));
        // The widget's title follows the rename of the current playlist.
        assertEquals("Everything Else", text(R.id.titleCurrentTracks));
        // The refresh spinner is hidden again once refresh has ended.
        assertEquals(View.GONE, TestHost.widgetView(widget).findViewById(R.id.progressRefresh).getVisibility());
    }

    @Test
    public void stopEndsARefreshBetweenTwoRequestsAndANewRefreshStillRuns() throws Exception {
        signInAndSave(server, widget, false);
        server.editPlaylist(COFFEE, p -> p.put("name", "Tea"));
        // Holding the server stalls the refresh at its first request, so the stop can land between
        // two requests.
        server.hold(true);
        int before = server.requests().size();
        TestHost.tap(widget, R.id.refreshwidg);
        // Waits until the first request has reached the server before stopping.
        await(() -> server.requests().size() > before);
        // Tapping the spinner is the stop action.
        TestHost.tap(widget, R.id.progressRefresh);
        // The held request is released only after the stop, so the app sees the stop before the
        // answer comes.
        server.hold(false);
        awaitRefreshButton();
        // The playlists page was the only request; what was stored stays.
        assertEquals(before + 1, server.requests().size());
        assertEquals("Morning Coffee", playlist(COFFEE).getName());
        assertEquals(140, tracks(EVERYTHING).size());

        // The stopped refresh must not block a later one, which now picks up the rename.
        refresh();
        assertEquals("Tea", playlist(COFFEE).getName());
    }

    @Test
    public void anExpiredTokenIsRenewedOnceAndARevokedOneEndsTheRefresh() throws Exception {
        signInAndSave(server, widget, false);
        // The stored access token now fails, so the refresh has to renew it.
        server.expireTokens();
        server.editPlaylist(COFFEE, p -> p.put("name", "Tea"));
        int before = server.requests().size();
        refresh();
        assertEquals("Tea", playlist(COFFEE).getName());
        List<String> after = server.requests().subList(before, server.requests().size());
        // The first request after the refresh starts is refused, and the second is the token
        // renewal.
        assertEquals("POST /api/token", after.get(1));
        // A single POST shows the token was renewed once for the whole refresh, not once per
        // request.
        assertEquals(1, after.stream().filter(r -> r.startsWith("POST")).count());

        // With revoked tokens the renewal also fails, which ends the refresh with a toast.
        server.revokeTokens();
        server.editPlaylist(COFFEE, p -> p.put("name", "Coffee Again"));
        refresh();
        assertEquals("Refresh failed: Spotify session expired, sign in again", ShadowToast.getTextOfLatestToast());
        // The failed refresh stores nothing, so the earlier name Tea remains.
        assertEquals("Tea", playlist(COFFEE).getName());
    }

    @Test
    public void aRowBoundAgainBeforeItsCoverCameShowsTheCoverOfItsNewPlaylist() throws Exception {
        RecyclerView list = signIn(widget, server.newCode()).findViewById(R.id.MyPlaylist_configuration);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0), next = list.findViewHolderForAdapterPosition(1);
        // The id of the twelfth playlist, whose cover is the one held back.
        String last = PlayListAdapter.getPlaylists().get(11).getId();
        // Row 0 first shows its own cover, so the later check is not passing on an empty image.
        await(() -> cover(row) == ImagesApi.colourOf(EVERYTHING));
        // Scrolled down to the last playlist, whose cover is on its way, and back before it comes;
        // the next row waits for that same cover, so once it shows it, the cover has landed.
        server.hold(true);
        list.getAdapter().bindViewHolder(row, 11);
        list.getAdapter().bindViewHolder(next, 11);
        // Row is bound back to position 0 while the cover for position 11 is still held, so that
        // late cover must not be applied to it.
        list.getAdapter().bindViewHolder(row, 0);
        server.hold(false);
        // The next row showing the last playlist's cover proves that the held response has now
        // been delivered.
        await(() -> cover(next) == ImagesApi.colourOf(last));
        // Row still shows Everything's cover after that late cover has arrived.
        assertEquals(ImagesApi.colourOf(EVERYTHING), cover(row));
    }

    // ---- the host's and the user's part ----

    /** Opens Setting as the launcher does, then the configure screen for the placed widget, and answers its login with the code. */
    static Activity signIn(int widget, String code) throws Exception {
        Robolectric.buildActivity(Setting.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup();
        Activity screen = Robolectric.buildActivity(MyWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
        answerLogin(screen, code);
        RecyclerView list = screen.findViewById(R.id.MyPlaylist_configuration);
        // The adapter is set only once the playlists have come back, so its presence marks the end
        // of sign-in.
        await(() -> list.getAdapter() != null);
        return screen;
    }

    static void answerLogin(Activity screen, String code) {
        // The configure screen starts LoginActivity for a result, and this takes that request.
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The result is fed back as if the user had approved the login, with the code in
        // LoginActivity.EXTRA_CODE.
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra(LoginActivity.EXTRA_CODE, code));
    }

    /** Signs in, picks the first two playlists (Everything, Morning Coffee) or all, saves, waits for the screen to close. */
    static Activity signInAndSave(WebApiServer server, int widget, boolean all) throws Exception {
        Activity screen = signIn(widget, server.newCode());
        RecyclerView list = screen.findViewById(R.id.MyPlaylist_configuration);
        // selectallL picks every listed playlist, so the loop below gets no names and clicks
        // nothing.
        if (all)
            screen.findViewById(R.id.selectallL).performClick();
        // Row 0 is clicked each time. The assertion checks that after the first pick Morning
        // Coffee is the name found in row 0.
        for (String name : all ? new String[0] : new String[]{"Everything", "Morning Coffee"}) {
            assertEquals(name, rowName(list, 0));
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutPlaylistconfiguration).performClick();
            // Lets the list update after a pick before the next name is read.
            TestHost.idle();
        }
        screen.findViewById(R.id.add_button).performClick();
        // The screen finishes only once saving is done, so this waits for the whole save.
        await(screen::isFinishing);
        return screen;
    }

    void refresh() throws Exception {
        // The hold keeps the refresh running so the spinner can be seen as VISIBLE before the work
        // is let through.
        server.hold(true);
        TestHost.tap(widget, R.id.refreshwidg);
        assertEquals(View.VISIBLE, TestHost.widgetView(widget).findViewById(R.id.progressRefresh).getVisibility());
        server.hold(false);
        awaitRefreshButton();
    }

    void awaitRefreshButton() throws Exception {
        // The refresh button showing again marks the end of a refresh, whether it succeeded,
        // failed or was stopped.
        await(() -> TestHost.widgetView(widget).findViewById(R.id.refreshwidg).getVisibility() == View.VISIBLE);
    }

    static String rowName(RecyclerView list, int position) {
        // Measures and lays out at exactly 1080 by 1920 so the holder for the position exists
        // before it is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.namePlaylist)).getText().toString();
    }

    static int cover(RecyclerView.ViewHolder row) {
        Drawable cover = ((ImageView) row.itemView.findViewById(R.id.coverPlayList)).getDrawable();
        // Returns the colour of pixel (0,0) when a bitmap is shown, and 0 when the drawable is
        // null or not a BitmapDrawable.
        return cover instanceof BitmapDrawable ? ((BitmapDrawable) cover).getBitmap().getPixel(0, 0) : 0;
    }

    String text(int viewId) {
        return ((TextView) TestHost.widgetView(widget).findViewById(viewId)).getText().toString();
    }

    static Playlist playlist(String id) {
        // Reads the whole playlist table with a new handler on each call and scans it in order. An
        // id that is not stored fails the test through the AssertionError.
        for (Playlist p : new MyDBHandler(TestHost.app(), null, null, 1).getAllPlaylist(MyDBHandler.TABLE_NAME_PLAYLIST))
            if (p.getId().equals(id))
                return p;
        throw new AssertionError("not stored: " + id);
    }

    static List<Track> tracks(String id) {
        // Looks up the stored playlist first, so tracks of an unsaved id fail the same way
        // playlist does.
        return new MyDBHandler(TestHost.app(), null, null, 1).getTracksOfPlaylist(playlist(id), MyDBHandler.TABLE_NAME_TRAKS);
    }
}

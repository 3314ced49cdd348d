package com.developer.nicol.spotywidg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.developer.nicol.spotywidg.DataBase.MyDBHandler;
import com.developer.nicol.spotywidg.objectClass.Playlist;
import com.developer.nicol.spotywidg.objectClass.Track;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import webapi.WebApiServer;

/**
 * Does the launcher's part for the tests: places the widget, taps it and the rows of its lists, idles the
 * main looper; and what the tests set up: the Web API stand-in, playlists saved as the configure screen does.
 */
public final class TestHost {

    private TestHost() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static AppWidgetManager widgetManager() {
        return AppWidgetManager.getInstance(app());
    }

    /** Places the widget with the given height in dp, as a launcher does, and returns its id. */
    public static int placeWidget(int heightDp) {
        shadowOf(widgetManager()).setAlwaysRecreateViewsDuringUpdate(true);
        int id = shadowOf(widgetManager()).createWidget(MyWidget.class, R.layout.my_widget);
        resizeWidget(id, heightDp);
        return id;
    }

    /** Gives the widget a new height and tells the provider, as a launcher does on resize. */
    public static void resizeWidget(int id, int heightDp) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp);
        widgetManager().updateAppWidgetOptions(id, options);
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setComponent(new ComponentName(app(), MyWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        idle();
    }

    /** The widget's views as the launcher shows them now. */
    public static View widgetView(int id) {
        return shadowOf(widgetManager()).getViewFor(id);
    }

    /** Taps a view of the placed widget: fires the PendingIntent set on it. */
    public static void tap(int widgetId, int viewId) {
        View view = widgetView(widgetId).findViewById(viewId);
        if (!view.performClick()) throw new AssertionError("no click handler on " + viewId);
        idle();
    }

    public static void send(PendingIntent pendingIntent) throws PendingIntent.CanceledException {
        pendingIntent.send();
        idle();
    }

    /** The rows the launcher shows in a list, keeping the intent they were bound from. */
    private static class Rows extends BaseAdapter {
        final Intent.FilterComparison key;
        final List<View> views = new ArrayList<>();

        Rows(Intent.FilterComparison key) {
            this.key = key;
        }

        public int getCount() { return views.size(); }
        public Object getItem(int p) { return views.get(p); }
        public long getItemId(int p) { return p; }
        public View getView(int p, View convertView, ViewGroup parent) { return views.get(p); }
    }

    /**
     * Shows a list of the placed widget as the launcher does: binds the service named by the intent the
     * widget set with setRemoteAdapter (or keeps the factory already bound to it) and lays its rows out.
     */
    public static ListView showList(int widgetId, int listId) throws Exception {
        HostAppWidgetManager host = (HostAppWidgetManager) shadowOf(widgetManager());
        ListView list = widgetView(widgetId).findViewById(listId);
        Intent.FilterComparison key = list.getAdapter() instanceof Rows ? ((Rows) list.getAdapter()).key
                : new Intent.FilterComparison(((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent());
        RemoteViewsFactory factory = host.bound.get(key);
        if (factory == null) {
            Intent intent = key.getIntent();
            Class<? extends RemoteViewsService> service =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(RemoteViewsService.class);
            factory = Robolectric.buildService(service, intent).create().get().onGetViewFactory(intent);
            factory.onCreate();
            host.bound.put(key, factory);
        }
        host.shown.put(listId, key);
        Rows rows = new Rows(key);
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews row = factory.getViewAt(i);
            row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            rows.views.add(row.apply(app(), list));
        }
        list.setAdapter(rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        return list;
    }

    /** Taps a row: the list's item click fills the widget's template PendingIntent with the row's fill-in. */
    public static void tapRow(int widgetId, int listId, int position) throws Exception {
        ListView list = showList(widgetId, listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The text of a view in every row of a shown list, those out of sight too. */
    public static List<String> texts(ListView list, int viewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(viewId)).getText().toString());
        return texts;
    }

    /**
     * Saves a playlist of the account as the configure screen does, with this cover (its address the
     * stand-in's) and these tracks ({id, title, artist}), each with the same cover.
     */
    public static void savePlaylist(WebApiServer server, String id, String name, Bitmap cover, String[]... tracks) {
        MyDBHandler db = new MyDBHandler(app(), null, null, 1);
        Playlist playlist = new Playlist();
        playlist.setId(id);
        playlist.setName(name);
        playlist.setUri(Uri.parse("spotify:playlist:" + id));
        playlist.setCover(Uri.parse(server.url() + "/images/" + id));
        playlist.setOwnerId("demo_user");
        playlist.setTotal(tracks.length);
        playlist.setBitmap(cover);
        db.addPlaylist(playlist, MyDBHandler.TABLE_NAME_PLAYLIST);
        for (int i = 0; i < tracks.length; i++)
            db.addTrack(new Track(tracks[i][0], tracks[i][2], null, null, tracks[i][1], "spotify:track:" + tracks[i][0], null, null,
                    null, "spotify:playlist:" + id, null, i, cover), MyDBHandler.TABLE_NAME_TRAKS);
    }

    /** Starts the Web API stand-in on a free loopback port and points the app at it. */
    public static WebApiServer startWebApi() throws Exception {
        WebApiServer server = new WebApiServer(0);
        System.setProperty("spotify.api.base", server.url());
        System.setProperty("spotify.accounts.base", server.url());
        return server;
    }

    /** Stops the stand-in; the app stays pointed at its closed port, so no later call leaves this machine. */
    public static void stopWebApi(WebApiServer server) {
        server.stop();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    /** Lets the worker thread and the main looper run until done, for at most 20 s. */
    public static void await(Condition done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (done.met())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(5);
        }
    }
}

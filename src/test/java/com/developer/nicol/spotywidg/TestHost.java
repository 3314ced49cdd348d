package com.developer.nicol.spotywidg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import webapi.WebApiServer;

/** Does the launcher's part for the tests: places the widget, taps it, idles the main looper. */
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

    /** Starts the Web API stand-in on a free loopback port and points the app at it. */
    public static WebApiServer startWebApi() throws Exception {
        WebApiServer server = new WebApiServer(0);
        System.setProperty("spotify.api.base", server.url());
        System.setProperty("spotify.accounts.base", server.url());
        return server;
    }

    public static void stopWebApi(WebApiServer server) {
        server.stop();
        System.clearProperty("spotify.api.base");
        System.clearProperty("spotify.accounts.base");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

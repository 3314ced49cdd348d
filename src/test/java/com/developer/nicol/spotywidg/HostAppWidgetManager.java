package com.developer.nicol.spotywidg;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The launcher's part that Robolectric leaves out: an update sent for the provider's component
 * reaches every widget of that provider, as AppWidgetService does; the widget shows the last
 * update given, as a launcher does; and a list factory bound by TestHost.showList (kept per service
 * intent, as RemoteViewsService keys them) is read again when the app notifies its list's data changed.
 */
@Implements(AppWidgetManager.class)
public class HostAppWidgetManager extends ShadowAppWidgetManager {

    private final Map<Integer, RemoteViews> last = new HashMap<>();
    private final Map<Integer, Integer> count = new HashMap<>();
    final Map<Intent.FilterComparison, RemoteViewsFactory> bound = new HashMap<>();
    final Map<Integer, Intent.FilterComparison> shown = new HashMap<>();

    /**
     * Robolectric starts a widget's list services while applying its views, and that idles the
     * main looper, so a later update can run inside this one; the later one is applied again then.
     */
    @Implementation
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        int n = count.merge(appWidgetId, 1, Integer::sum);
        last.put(appWidgetId, views);
        super.updateAppWidget(appWidgetId, views);
        if (count.get(appWidgetId) != n) updateAppWidget(appWidgetId, last.get(appWidgetId));
    }

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    @Implementation
    protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
        if (shown.containsKey(viewId)) bound.get(shown.get(viewId)).onDataSetChanged();
    }
}

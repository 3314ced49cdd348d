package com.developer.nicol.spotywidg;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The launcher's part that Robolectric leaves out: an update sent for the provider's component
 * reaches every widget of that provider, as AppWidgetService does; and the widget shows the last
 * update given, as a launcher does.
 */
@Implements(AppWidgetManager.class)
public class HostAppWidgetManager extends ShadowAppWidgetManager {

    private final Map<Integer, RemoteViews> last = new HashMap<>();
    private final Map<Integer, Integer> count = new HashMap<>();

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
}

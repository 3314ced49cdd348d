/*
 * Robolectric tests of how the launcher sets up the widget. The first test reads the widget's
 * provider info and checks that it names Setting as the configure screen, and that the manifest
 * lets the configure action open that screen. It then places one widget and resizes it across each
 * height boundary, checking the layout chosen and the height the application records. The second
 * test places two widgets of different heights and checks that each keeps its own layout and that
 * its list asks for rows with its own widget id.
 */
package com.developer.nicol.spotywidg;

import static org.junit.Assert.assertEquals;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.widget.ListView;
import android.widget.RemoteViewsAdapter;

import com.developer.nicol.spotywidg.Activities.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** The launcher places the widget, opens its configure screen, and the widget draws for its height. */
@RunWith(RobolectricTestRunner.class)
public class WidgetPlaceTest {

    @Test
    public void theConfigureScreenIsSettingAndTheLayoutFollowsTheHeight() throws Exception {
        XmlResourceParser info = TestHost.app().getResources().getXml(R.xml.my_widget_info);
        // getAttributeValue reads only the tag the parser stands on, so the parser is first moved
        // to the first start tag, the root element that carries the configure attribute.
        while (info.next() != XmlPullParser.START_TAG) { }
        String configure = info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
        assertEquals(Setting.class.getName(), configure);
        // The launcher starts that screen with the configure action: the manifest lets it.
        Intent open = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(TestHost.app().getPackageName());
        // resolveActivity gives null when no activity in the package handles the action, so a
        // manifest without that filter fails here with a NullPointerException rather than a failed
        // assertion.
        assertEquals(configure, TestHost.app().getPackageManager().resolveActivity(open, 0).activityInfo.name);

        // Placing at height 400 (anything from 305 up) picks the full layout.
        int id = TestHost.placeWidget(400);
        assertEquals(R.layout.my_widget, MyWidget.remoteViews.getLayoutId());
        // The first two rows of each range sit on its edges. 176 still gives supermini and 177
        // gives mini; 240 stays mini and 241 gives normal; 304 stays normal and 305 gives the full
        // layout.
        int[][] heightAndLayout = {{176, R.layout.my_widget_supermini}, {177, R.layout.my_widget_mini},
                {240, R.layout.my_widget_mini}, {241, R.layout.my_widget_normal},
                {304, R.layout.my_widget_normal}, {305, R.layout.my_widget}};
        for (int[] step : heightAndLayout) {
            TestHost.resizeWidget(id, step[0]);
            assertEquals("height " + step[0], step[1], MyWidget.remoteViews.getLayoutId());
            assertEquals(step[0], MyApllication.getCurrMinHeigth());
        }
    }

    @Test
    public void twoWidgetsOfDifferentHeightsEachKeepTheirOwnLayoutAndLists() {
        // The two widgets exist side by side: 400 falls in the full range and 200 falls in the
        // mini range (177 to 240).
        int full = TestHost.placeWidget(400), mini = TestHost.placeWidget(200);
        assertEquals(R.layout.my_widget, TestHost.widgetView(full).getSourceLayoutResId());
        assertEquals(R.layout.my_widget_mini, TestHost.widgetView(mini).getSourceLayoutResId());
        ListView list = TestHost.widgetView(full).findViewById(R.id.listViewTrackWid);
        // If the extra were missing, the default 0 would be compared, so the check proves the row
        // service is tied to this widget and not to the other one.
        assertEquals(full, ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }
}

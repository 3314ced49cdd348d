/*
 * Settings screen for the playlist widget: it reads the theme, tutorial and notification flags
 * from MyApllication, colours every view for the chosen theme, and turns rows on or off depending
 * on how many home-screen widgets exist and whether the "Playlists" table holds any rows.
 * applyTheme always ends in refresh, and refresh runs again after each child activity returns and
 * after each notification toggle, so the enabled state follows the database. The static half
 * builds an ongoing notification with up to four playlist slots, each drawn into RemoteViews and
 * bound to a playback PendingIntent aimed at MediaService. Those static helpers take their Context
 * from the context field set in onCreate, so the activity has to be created before a notification
 * is posted from here.
 */
package com.developer.nicol.spotywidg.Activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.developer.nicol.spotywidg.DataBase.MyDBHandler;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.MyWidget;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.Services.MediaService;
import com.developer.nicol.spotywidg.objectClass.Playlist;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class Setting extends AppCompatActivity {

    /**
     * Static references to the views of the most recently created instance, filled in onCreate and
     * read by applyTheme and refresh; a new instance replaces them all.
     */
    public static LinearLayout container;
    public static LinearLayout line_top;
    public static LinearLayout line_bottom;
    /**
     * Set to the activity in onCreate; sendCustomViewNotification and setPlaylistIntoNotification
     * use it for the notification builder, the playback Intent and the PendingIntent, so they
     * depend on onCreate having run first.
     */
    public static Context context;
    public static TextView title;
    public static TextView theme_title;
    public static TextView theme_subtitle;
    public static TextView notification_title;
    public static TextView notification_subtitle;
    public static TextView tutorial_title;
    public static TextView tutorial_subtitle;
    public static TextView managePlaylist_title;
    public static TextView managePlaylist_subtitle;
    public static TextView light;
    public static TextView dark;
    public static TextView hintAfterManagePlaylist;
    public static TextView hintNotification;
    public static TextView tutorial_top;
    public static LinearLayout tutorial_top_layout;
    public static LinearLayout theme_dark;
    public static LinearLayout theme_light;
    public static LinearLayout circleLight;
    public static LinearLayout circleDark;
    public static LinearLayout managePlaylist;
    public static LinearLayout managePlaylist_notification;
    public static LinearLayout tutorial_layout;
    /**
     * Widget id from the launching intent, where 0 means none; the tick handler built in refresh
     * returns a result only when it differs from 0. Being static, it keeps the value from an
     * earlier launch when a later intent carries no extras.
     */
    private static int mAppWidgetId = 0;
    public static ImageView tick;
    public static CheckBox show_tutorial;
    public static ImageView tutorial_im;
    public static LinearLayout notification_layout;
    public static LinearLayout circle_notification;
    public static TextView hint_manage_notification_playlists;
    public static ImageView manage_playlists_im;
    /**
     * Mini layout from the last createRemoteViewMini call; replaced on every call.
     */
    public static RemoteViews notificationLayout;
    /**
     * Expanded layout from the last createRemoteView call; replaced on every call.
     */
    public static RemoteViews notificationLayoutExpanded;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crashlytics is started before anything else, so exceptions thrown by the rest of
        // onCreate occur with reporting already in place.
        Fabric.with(MyApllication.getContext(), new Crashlytics());
        super.onCreate(savedInstanceState);
        Setting.context=this;
        //recupero l'id della widget e lo setto sull'activity
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // When extras exist but lack the key, the default INVALID_APPWIDGET_ID is stored; it
            // equals 0 and so counts as no widget.
            mAppWidgetId = extra.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        Log.e("WFSmAppWidgetId", String.valueOf(mAppWidgetId));
        // Both window changes must come before setContentView; requesting a window feature after
        // the content is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);
        title = (TextView) findViewById(R.id.title);
        theme_title = (TextView) findViewById(R.id.Theme_title);
        theme_subtitle = (TextView) findViewById(R.id.Theme_subtitle);
        notification_title = (TextView) findViewById(R.id.notification_title);
        notification_subtitle = (TextView) findViewById(R.id.notification_subtitle);
        tutorial_title = (TextView) findViewById(R.id.tutorial_title);
        tutorial_subtitle = (TextView) findViewById(R.id.tutorial_subtitle);
        managePlaylist_title = (TextView) findViewById(R.id.managePlaylist_title);
        managePlaylist_subtitle = (TextView) findViewById(R.id.managePlaylist_subtitle);
        light = (TextView) findViewById(R.id.light);
        dark = (TextView) findViewById(R.id.dark);
        hintAfterManagePlaylist = (TextView) findViewById(R.id.hintAfterManagePlaylist);
        tutorial_top = (TextView) findViewById(R.id.tutorial_top);
        circle_notification = (LinearLayout) findViewById(R.id.circle_notification);
        hint_manage_notification_playlists=(TextView) findViewById(R.id.hint_manage_notification_playlists);
        tutorial_top_layout = (LinearLayout) findViewById(R.id.tutorial_top_layout);
        theme_dark = (LinearLayout) findViewById(R.id.theme_dark);
        theme_light = (LinearLayout) findViewById(R.id.theme_light);
        circleDark = (LinearLayout) findViewById(R.id.circleDark);
        circleLight = (LinearLayout) findViewById(R.id.circleLigth);
        tutorial_layout = (LinearLayout) findViewById(R.id.tutorial_layout);
        managePlaylist_notification = (LinearLayout) findViewById(R.id.managePlaylist_notification);
        container = (LinearLayout) findViewById(R.id.container);
        managePlaylist = (LinearLayout) findViewById(R.id.managePlaylist);
        tick = (ImageView) findViewById(R.id.tick);
        show_tutorial = (CheckBox) findViewById(R.id.show_tutorial);
        tutorial_im = (ImageView) findViewById(R.id.tutorial_im);
        notification_layout=(LinearLayout)findViewById(R.id.notification_layout);
        line_top=(LinearLayout)findViewById(R.id.line_top);
        line_bottom=(LinearLayout)findViewById(R.id.line_bottom);
        hintNotification=(TextView)findViewById(R.id.hintNotification);
        manage_playlists_im=(ImageView) findViewById(R.id.manage_playlists_im);

        // Opens a tutorial video, preferring the YouTube app and falling back to the browser, as
        // done in watchYoutubeVideo.
        tutorial_top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Setting.watchYoutubeVideo(MyApllication.getContext(), "wUWmk9L2AbI");
            }
        });

        // The tutorial row is hidden while the offline-mode tutorial flag is true and shown
        // otherwise; show_tutorial below writes the same flag.
        if (MyApllication.getShowTutorialOfflineMode()) {
            tutorial_layout.setVisibility(View.GONE);
        } else {
            tutorial_layout.setVisibility(View.VISIBLE);
        }
        // Temporary handler: applyTheme at the end of onCreate calls refresh, which replaces this
        // listener with one that can block closing or return the widget id.
        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Setting.this.finish();
            }
        });
        // Writes the flag straight from the box without changing tutorial_layout here; the row's
        // visibility is only read again the next time onCreate runs.
        show_tutorial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApllication.setShowTutorialOfflineMode(isChecked);

            }
        });
        // Request code 1 is never checked; onActivityResult refreshes for every result, so
        // playlists added in the configure screen re-enable the tick and notification rows.
        managePlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialogIntent = new Intent(MyApllication.getContext(), MyWidgetConfigureActivity.class);
                startActivityForResult(dialogIntent, 1);

            }
        });
        // Stores the theme, then recolours in place; applyTheme also refreshes the rows and
        // updates the home-screen widgets.
        theme_dark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApllication.setMyTheme(MyApllication.MyTheme.DARK);
                applyTheme();
            }
        });
        theme_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApllication.setMyTheme(MyApllication.MyTheme.LIGHT);
                applyTheme();

            }
        });
        // First colouring pass; through refresh it also installs the real tick, notification and
        // notification-playlist listeners.
        applyTheme();


    }

    /**
     * Recomputes which rows are usable from two inputs: the ids of placed widgets and the rows of
     * the "Playlists" table. Example: one widget and an empty table dim the tick and the
     * notification row; no widget and three playlists keep the tick active and show the "place the
     * widget" hint. Each branch installs a new listener, so every call replaces the previous
     * handlers.
     */
    public void refresh() {

        int widgetIds[] = MyWidget.MyGetAppWidgetIds();
        Log.e("WFSnumIds",String.valueOf(widgetIds.length));

        //controllo se ci sono delle widget in home, in tal caso (tick disabilitabile se non ci sono playlist)
        MyDBHandler dbHandler = new MyDBHandler(MyApllication.getContext(), null, null, 1);
        List<Playlist> playlistCopy = dbHandler.getAllPlaylist("Playlists");
        // A null list is treated the same as an empty one.
        if (widgetIds.length > 0 && (playlistCopy==null || playlistCopy.size()==0)) {
            // Dimmed with a no-op listener, so the tick cannot close the screen until a playlist
            // exists; onBackPressed applies the same rule to the back key.
            tick.setAlpha((float) 0.2);
            tick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

        } else {
            tick.setAlpha((float) 1.0);
            tick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no widget id (0) the activity finishes without setting a result.
                    if (mAppWidgetId != 0) {
                        // Make sure we pass back the original appWidgetId
                        Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                        setResult(RESULT_OK, resultValue);
                    }
                    Setting.this.finish();
                }
            });
            // Reached only when the first test failed; this narrows it to playlists present and no
            // widget placed.
            if (playlistCopy != null && playlistCopy.size() > 0 && widgetIds.length==0) {
                // Overrides the theme colour applyTheme gave this hint, which works because
                // applyTheme calls refresh after its own colouring.
                Setting.hintAfterManagePlaylist.setText("Place the widget to interact with your playlist!!");
                Setting.hintAfterManagePlaylist.setTextSize(15);
                Setting.hintAfterManagePlaylist.setTextColor(MyApllication.getContext().getResources().getColor(R.color.colorAccent));

            }

        }

        // The notification toggle needs at least one playlist to be usable.
        if (playlistCopy != null && playlistCopy.size() != 0) {
            if (MyApllication.getMyTheme() ==MyApllication.MyTheme.DARK) {
                hintNotification.setTextColor(Color.WHITE);
            }  else {
                hintNotification.setTextColor(Color.BLACK);
            }
            notification_layout.setAlpha((float) 1.0);
            notification_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles on the stored flag: post the notification and set it true, or cancel
                    // id 1 and set it false; refresh then enables or dims the
                    // notification-playlist row to match.
                    if (!MyApllication.getNotificationVisibility()) {
                        updateNotification();
                        MyApllication.setNotificationVisibility(true);
                    } else {
                        deleteNotification();
                        MyApllication.setNotificationVisibility(false);
                    }
                    refresh();
                }
            });
        } else  {
            // The accent colour marks the hint while there are no playlists; the theme colour
            // returns once one exists.
            hintNotification.setTextColor(MyApllication.getContext().getResources().getColor(R.color.colorAccent));
            notification_layout.setAlpha((float)0.2);
            notification_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        //per abilitare e disabilitare la parte di personalizzazione
        //della notification a seconda che essa sia o no attiva
        if (MyApllication.getNotificationVisibility()) {
            circle_notification.setBackgroundResource(R.drawable.circle_accent);
            managePlaylist_notification.setAlpha((float) 1.0);
            managePlaylist_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Request code 1 again; onActivityResult refreshes on return whatever the
                   // result.
                   Intent dialogIntent = new Intent(MyApllication.getContext(), ManageNotificationPlaylists.class);
                    startActivityForResult(dialogIntent, 1);

                }
            });
        } else {
            circle_notification.setBackgroundResource(R.drawable.circle_dark_alpha);
            managePlaylist_notification.setAlpha((float) 0.2);
            managePlaylist_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Recolours every settings view for the stored theme: texts, the two theme circles (the
     * selected one gets circle_accent), separator lines, images and the checkbox tint. It then
     * calls refresh, whose hint colours can override some set here, and asks MyWidget to update
     * the widgets and notify their list views so they follow the theme too.
     */
    public void applyTheme() {
        if (MyApllication.getMyTheme() == MyApllication.MyTheme.DARK) {
            title.setTextColor(Color.WHITE);
            theme_title.setTextColor(Color.WHITE);
            theme_subtitle.setTextColor(Color.WHITE);
            notification_title.setTextColor(Color.WHITE);
            notification_subtitle.setTextColor(Color.WHITE);
            tutorial_title.setTextColor(Color.WHITE);
            tutorial_subtitle.setTextColor(Color.WHITE);
            managePlaylist_title.setTextColor(Color.WHITE);
            managePlaylist_subtitle.setTextColor(Color.WHITE);
            light.setTextColor(Color.WHITE);
            dark.setTextColor(Color.WHITE);
            circleLight.setBackgroundResource(R.drawable.circleligth);
            circleDark.setBackgroundResource(R.drawable.circle_accent);
            hintAfterManagePlaylist.setTextColor(Color.WHITE);
            tutorial_top.setTextColor(Color.WHITE);
            hintNotification.setTextColor(Color.WHITE);
            hint_manage_notification_playlists.setTextColor(Color.WHITE);
            manage_playlists_im.setImageResource(R.drawable.playlist);

            line_bottom.setBackgroundColor(MyApllication.getContext().getResources().getColor(R.color.background_darkmode));
            line_top.setBackgroundColor(MyApllication.getContext().getResources().getColor(R.color.background_darkmode));

            // Order matters: a ColorStateList takes the first matching entry and the empty state
            // set matches everything, so it has to come last or the checked colour would never
            // show.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{}  // any other state
            };

            int[] colors = new int[]{
                    MyApllication.getContext().getResources().getColor(R.color.colorAccent),
                    Color.WHITE
            };

            // The compat helper applies the tint on API levels where CompoundButton itself has no
            // setButtonTintList.
            CompoundButtonCompat.setButtonTintList(show_tutorial, new ColorStateList(states, colors));
            tutorial_im.setImageResource(R.drawable.tutrial_light);
            container.setBackgroundColor(MyApllication.getContext().getResources().getColor(R.color.backgroundlight_darkmode));

        } else {
            title.setTextColor(Color.BLACK);
            theme_title.setTextColor(Color.BLACK);
            theme_subtitle.setTextColor(Color.BLACK);
            notification_title.setTextColor(Color.BLACK);
            notification_subtitle.setTextColor(Color.BLACK);
            tutorial_title.setTextColor(Color.BLACK);
            tutorial_subtitle.setTextColor(Color.BLACK);
            managePlaylist_title.setTextColor(Color.BLACK);
            managePlaylist_subtitle.setTextColor(Color.BLACK);
            light.setTextColor(Color.BLACK);
            dark.setTextColor(Color.BLACK);
            hintAfterManagePlaylist.setTextColor(Color.BLACK);
            tutorial_top.setTextColor(Color.BLACK);
            hintNotification.setTextColor(Color.BLACK);
            hint_manage_notification_playlists.setTextColor(Color.BLACK);

            circleLight.setBackgroundResource(R.drawable.circle_accent);
            circleDark.setBackgroundResource(R.drawable.circleligth);
            manage_playlists_im.setImageResource(R.drawable.playlist_black);

            // Same ordering rule as the dark branch, with black as the unchecked colour.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{}  // any other state
            };

            int[] colors = new int[]{
                    MyApllication.getContext().getResources().getColor(R.color.colorAccent),
                    Color.BLACK
            };

            CompoundButtonCompat.setButtonTintList(show_tutorial, new ColorStateList(states, colors));
            line_bottom.setBackgroundColor(Color.parseColor("#eeeeee"));
            line_top.setBackgroundColor(Color.parseColor("#eeeeee"));
            tutorial_im.setImageResource(R.drawable.tutorial_dark);
            container.setBackgroundColor(Color.WHITE);

        }
        // Runs after the colours so refresh can override the hint colours for the current playlist
        // and widget state.
        refresh();
        MyWidget.MyUpdateWidget();
        MyWidget.NotifyListsView();
    }

    /**
     * Same widget and playlist test as refresh: with widgets placed and no playlist, back only
     * shows a toast and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        int widgetIds[] = MyWidget.MyGetAppWidgetIds();
        Log.e("WFSnumIds", String.valueOf(widgetIds.length));

        //controllo se ci sono delle widget in home, in tal caso (tick disabilitabile se non ci sono playlist)
        MyDBHandler dbHandler = new MyDBHandler(MyApllication.getContext(), null, null, 1);
        List<Playlist> playlistCopy = dbHandler.getAllPlaylist("Playlists");
        if (widgetIds.length>0 && (playlistCopy == null || playlistCopy.size() == 0)) {
            Toast.makeText(MyApllication.getContext(), "Add playlist!!", Toast.LENGTH_LONG).show();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called for both child screens (request code 1) whatever the result, so the rows reflect
     * playlist or notification changes made there; data may be null and is not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        refresh();
    }



    /**
     * Tries the YouTube app's vnd.youtube scheme first and, if no activity handles it, opens the
     * watch URL in a browser. FLAG_ACTIVITY_NEW_TASK is needed because callers pass the
     * application context, not an activity.
     */
    public static void watchYoutubeVideo(Context context, String id){
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            context.startActivity(webIntent);
        }
    }

    /**
     * Only callable on API 26+, where notifications must name a registered channel;
     * updateNotification makes that check. Registering an id that already exists leaves its
     * importance, light and vibration settings unchanged, so edits to these values only reach a
     * channel that does not exist yet.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel() {

        NotificationManager notificationManager = (NotificationManager) MyApllication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);


        // Create channel to show notifications.
        String channelId = "my_channel_01";
        String channelName = "WFS_channel";
        int importance = NotificationManager.IMPORTANCE_MAX;

        NotificationChannel channel = new NotificationChannel(channelId,
                channelName, importance);
        channel.setDescription("Description");
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
        // pause.
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});


        notificationManager.createNotificationChannel(channel);


        // Posting happens only after the channel is registered, so the notification never targets
        // a channel that does not exist.
        sendCustomViewNotification(notificationManager);

    }

    /**
     * Posts notification id 1 as ongoing, with the mini layout as collapsed content and the
     * four-slot layout as expanded content. A null manager is looked up from the application
     * context, which is how updateNotification calls it below API 26. Reusing id 1 makes each call
     * replace the previous notification, and deleteNotification cancels that same one.
     */
    public static void sendCustomViewNotification (NotificationManager notificationManager){
        if (notificationManager == null) {
            notificationManager = (NotificationManager) MyApllication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        RemoteViews notificationLayout = createRemoteViewMini();
        RemoteViews notificationLayoutExpanded = createRemoteView();
        notificationManager.notify(1, new NotificationCompat.Builder(context, "my_channel_01")
                .setSmallIcon(R.drawable.playlist_black)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(notificationLayout)
                .setCustomBigContentView(notificationLayoutExpanded)
                .setOngoing(true)
                .build());
    }

    /**
     * Cancels id 1, the id sendCustomViewNotification posts under.
     */
    private static void deleteNotification() {
        NotificationManager notificationManager = (NotificationManager) MyApllication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    /**
     * Builds the expanded layout: an empty table returns the bare layout, otherwise each of the
     * four slots is filled or hidden by setPlaylistIntoNotification. Any exception, including one
     * from the database, is logged and whatever layout the field holds is returned.
     */
    public static RemoteViews createRemoteView() {
        try {
            notificationLayoutExpanded = new RemoteViews(MyApllication.getContext().getPackageName(), R.layout.custom_notification);
            MyDBHandler dbHandler = new MyDBHandler(MyApllication.getContext(), null, null, 1);
            List<Playlist> playlistsCopy = dbHandler.getAllPlaylist("Playlists");
            if (playlistsCopy == null || playlistsCopy.size() == 0) {
                return notificationLayoutExpanded;
            }
            // Number of slots to fill, from MyApllication; slots at or above this index are
            // hidden.
            int size = MyApllication.getNotificationPlaylistSize();

            //c'è spazio solo per quattro nella notium
            setPlaylistIntoNotification(notificationLayoutExpanded, 0, size, playlistsCopy);

            setPlaylistIntoNotification(notificationLayoutExpanded, 1, size, playlistsCopy);

            setPlaylistIntoNotification(notificationLayoutExpanded, 2, size, playlistsCopy);

            setPlaylistIntoNotification(notificationLayoutExpanded, 3, size, playlistsCopy);

        }catch (Exception e) {
            Log.e("WFScreateRemoteView", e.toString());
        }
        return notificationLayoutExpanded;
    }

    /**
     * Same as createRemoteView but with the mini layout, and only the slot filling sits inside the
     * try, so a database failure propagates to the caller.
     */
    public static RemoteViews createRemoteViewMini() {
        notificationLayout = new RemoteViews(MyApllication.getContext().getPackageName(), R.layout.custom_notification_mini);

        MyDBHandler dbHandler = new MyDBHandler(MyApllication.getContext(), null, null, 1);
        List<Playlist> playlistsCopy = dbHandler.getAllPlaylist("Playlists");

        if (playlistsCopy == null || playlistsCopy.size() == 0) {
            return notificationLayout;
        }
        int size = MyApllication.getNotificationPlaylistSize();

        try {
            //c'è spazio solo per quattro nella notium
            setPlaylistIntoNotification(notificationLayout, 0, size, playlistsCopy);
            setPlaylistIntoNotification(notificationLayout, 1, size, playlistsCopy);
            setPlaylistIntoNotification(notificationLayout, 2, size, playlistsCopy);
            setPlaylistIntoNotification(notificationLayout, 3, size, playlistsCopy);
        }catch (Exception e) {
            Log.e("WFScreateRemoteViewMini", e.toString());
        }
        return notificationLayout;
    }

    /**
     * Fills slot i (0 to 3) of a notification layout. Slot 0's view ids are the defaults and cases
     * 1 to 3 swap in their own container, cover and name ids, so any other i lands on slot 0. A
     * slot shows only when i < size and MyApllication.getNotificationPlaylist returns a playlist,
     * otherwise its container is hidden. Example: size 2 shows slots 0 and 1 and hides 2 and 3.
     */
    public static void setPlaylistIntoNotification(RemoteViews notification, int i, int size, List<Playlist> playlistsCopy) {
        int coverId;
        int nameId;
        int buttonPlay;
        Intent intentPlaySDK = new Intent(context, MediaService.class);
        // The action travels as the enum ordinal, so the receiving side has to decode it with the
        // same ACTION ordering.
        intentPlaySDK.putExtra("action", MediaService.ACTION.PLAY_URI_WITH_SDK.ordinal());
        coverId = R.id.coverPlayList_widg1;
        nameId = R.id.namePlaylist1;
        buttonPlay = R.id.container1;
        switch (i) {
            case 1:
                buttonPlay = R.id.container2;
                coverId = R.id.coverPlayList_widg2;
                nameId = R.id.namePlaylist2;
                break;
            case 2:
                buttonPlay = R.id.container3;
                coverId = R.id.coverPlayList_widg3;
                nameId = R.id.namePlaylist3;
                break;
            case 3:
                buttonPlay = R.id.container4;
                coverId = R.id.coverPlayList_widg4;
                nameId = R.id.namePlaylist4;
                break;
        }

        if (size > i) {
            Playlist myPlaylist = MyApllication.getNotificationPlaylist(playlistsCopy, i);
            if (myPlaylist != null) {
                notification.setViewVisibility(buttonPlay, View.VISIBLE);
                notification.setImageViewBitmap(coverId, myPlaylist.getCoverBitmap());
                notification.setTextViewText(nameId, myPlaylist.getName());
                intentPlaySDK.putExtra("uri", myPlaylist.getUri().toString());
                // Request code 22+i gives each slot its own PendingIntent; with one shared code,
                // FLAG_UPDATE_CURRENT would overwrite the uri extra and every slot would play the
                // last playlist bound.
                notification.setOnClickPendingIntent(buttonPlay, PendingIntent.getBroadcast(context, (22 + i), intentPlaySDK, PendingIntent.FLAG_UPDATE_CURRENT));

            } else {
                notification.setViewVisibility(buttonPlay, View.GONE);

            }
        } else {
            notification.setViewVisibility(buttonPlay, View.GONE);

        }
    }


    /**
     * Called by the notification toggle in refresh: on API 26+ the channel is registered before
     * posting, below that the notification is posted directly.
     */
    public static void updateNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("WFS-createNotification", "start");
            createNotificationChannel();
        } else {
            sendCustomViewNotification(null);
        }
    }

}

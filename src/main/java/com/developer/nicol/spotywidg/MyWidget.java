/*
 * Drives a home-screen music widget. It picks a layout from the widget's height and fills it with
 * theme colors, playlist and context titles, track text, play and shuffle icons, and cover art
 * with colors taken from the cover. It binds every button to a broadcast or activity intent and
 * pushes the result through AppWidgetManager. All methods share one static RemoteViews;
 * checkRemoteView rebuilds it from the first widget's size whenever it is null, so the static
 * entry points can be called without a prior onUpdate. onReceive sends update, options-changed and
 * flagged broadcasts to onUpdate, which runs handleResize and then updateWidgetView for each id.
 * Playback and display state is read from MyApllication, and the last cover, the stored height and
 * the computed widget colors are written back there.
 */
package com.developer.nicol.spotywidg;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.developer.nicol.spotywidg.Activities.CurrentState;
import com.developer.nicol.spotywidg.Activities.Setting;
import com.developer.nicol.spotywidg.Services.MediaService;
import com.developer.nicol.spotywidg.WidgetClass.MyWidgetRemoteViewsService;
import com.developer.nicol.spotywidg.WidgetClass.MyWidgetRemoteViewsTrackService;
import com.developer.nicol.spotywidg.objectClass.ImageHelper;

import io.fabric.sdk.android.Fabric;

/**
 * Implementation of App Widget functionality.
 */
public class MyWidget extends AppWidgetProvider {

    /**
     * Shared by every method and every widget instance. handleResize replaces it with a new
     * object, and each catch block sets it to null so that checkRemoteView rebuilds it. Pushes
     * made through the ComponentName apply this one object to all widgets of the provider at once.
     */
    public static RemoteViews remoteViews;


    /**
     * Public no-argument constructor, which the system needs to create the provider for each
     * broadcast it delivers.
     */
    public MyWidget() {}


    /**
     * super.onReceive is never called, so the base class's own dispatch to onUpdate, onDeleted and
     * the other callbacks does not run; only the two checks below act. They are independent, so an
     * update broadcast that also carries UpdateWithIntent=1 is refreshed twice.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        /*
        Called for every broadcast; widget updates and option changes, as well as
        broadcasts carrying the "UpdateWithIntent" extra, refresh all widgets.
         */

        Log.e("WFSonReceiveAction: ",  intent.getAction());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MyApllication.getContext());

        // A broadcast with a null action skips this block and is judged only by the extra check
        // below.
        if(intent.getAction() != null){
            // An options change is how a resize arrives, so it takes the same full refresh as a
            // periodic update and handleResize picks the layout for the new height.
            if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().contentEquals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)){
                Log.e("WFSonReceive", "OnReceiver started");

                // The ids are queried fresh instead of being read from EXTRA_APPWIDGET_IDS in the
                // intent, so every placed widget of this provider is refreshed, whatever the
                // intent listed.
                int[] appWidgetIds = MyGetAppWidgetIds();
                if(appWidgetIds != null && appWidgetIds.length > 0){
                    onUpdate(MyApllication.getContext(), AppWidgetManager.getInstance(context), appWidgetIds);
                } else {
                    // With no placed widgets, checkRemoteView returns without building anything.
                    // The cached views are pushed only if some earlier call left them non-null.
                    checkRemoteView();
                    if(remoteViews == null) return;
                    // Pushing by ComponentName targets all widgets of this provider. With none
                    // placed, the call changes nothing visible.
                    AppWidgetManager.getInstance(MyApllication.getContext()).updateAppWidget(new ComponentName(MyApllication.getContext().getPackageName(), MyWidget.class.getName()), remoteViews);
                }
            }
        }

        // The extra defaults to 0 when it is absent, so only an explicit 1 triggers this refresh,
        // whatever the action, including a null one.
        if (intent.getIntExtra("UpdateWithIntent", 0) == 1)   {
            Log.e("WFSonReceive", "OnReceiver started");

            int[] appWidgetIds = MyGetAppWidgetIds();
            if(appWidgetIds != null && appWidgetIds.length > 0){
                onUpdate(MyApllication.getContext(), AppWidgetManager.getInstance(context), appWidgetIds);
            } else {
                // Same fallback as above: try to rebuild the cached views, and push them only if
                // that succeeded.
                checkRemoteView();
                if(remoteViews == null) return;
                AppWidgetManager.getInstance(MyApllication.getContext()).updateAppWidget(new ComponentName(MyApllication.getContext().getPackageName(), MyWidget.class.getName()), remoteViews);
            }
        }
    }


    /**
     * Crashlytics is initialized on every update, before handleResize logs its Answers event. For
     * each id, handleResize must run before updateWidgetView, because it puts a new RemoteViews
     * with that widget's layout into the shared field, and updateWidgetView then fills that same
     * object.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        /*
        Il sistema chiama questo metodo per aggiornare il widget ad ogni update
        interval specificato nel widget provider info file.
         */

        Fabric.with(MyApllication.getContext(), new Crashlytics());

        Log.e("WFSMyWidget", "OnUpdate started");
        printWidgetIds(appWidgetIds, "onUpdate");


        if (appWidgetIds != null && appWidgetIds.length > 0) {
            // handleResize creates a new RemoteViews on each pass, so views[i] keeps the object
            // built and filled for appWidgetIds[i], even after later passes replace the shared
            // field.
            RemoteViews[] views = new RemoteViews[appWidgetIds.length];
            for (int i = 0; i < appWidgetIds.length; i++) {
                // The return value is ignored because handleResize also stores the new layout in
                // remoteViews, which updateWidgetView reads.
                handleResize(appWidgetIds[i]);
                views[i] = updateWidgetView(appWidgetManager, appWidgetIds[i], context);
            }
            // Each pass pushed its views to every widget, so each widget is then given its own.
            for (int i = 0; i < appWidgetIds.length; i++)
                appWidgetManager.updateAppWidget(appWidgetIds[i], views[i]);
        } else {
            Log.e("WFSonUpdate", "AppWidgetIds = NULL!!!!!!!!!!!!!!");
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Builds a new, empty RemoteViews for the layout that the widget's minimum height selects and
     * stores it in the shared field. Any text, images, adapters and intents set on the old object
     * are dropped, so the caller must fill it again. The height is also saved so that a later call
     * without options can reuse it.
     */
    private static RemoteViews handleResize(int appWidgetId) {
        Log.e("WFShandleResize", "start");

        Bundle bundle;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MyApllication.getContext());
        // Widget options can only be read from API 16; older versions fall back to the stored
        // height.
        if (Build.VERSION.SDK_INT >= 16) {
            bundle = appWidgetManager.getAppWidgetOptions(appWidgetId);
        }else{
            bundle = null;
        }

        // The option value is in dp; the thresholds below map it to a layout: under 177 supermini,
        // 177–240 mini, 241–304 normal, 305 and up the full layout. For example, a height of 250
        // picks my_widget_normal.
        // Without options (below API 16) the last stored height is kept.
        int currSize = bundle != null ? bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) : MyApllication.getCurrMinHeigth();

        // Records the measured height as an Answers custom event. The leading space turns the int
        // into a string attribute.
        Answers.getInstance().logCustom(new CustomEvent("handleResize")
                .putCustomAttribute("Size", " " + currSize));

        if (currSize < 177){
            remoteViews = new RemoteViews(MyApllication.getContext().getPackageName(), R.layout.my_widget_supermini);
        }else if (currSize < 241 ){
            remoteViews = new RemoteViews(MyApllication.getContext().getPackageName(), R.layout.my_widget_mini);
        }else if (currSize < 305){
            remoteViews = new RemoteViews(MyApllication.getContext().getPackageName(), R.layout.my_widget_normal);
        }else{
            remoteViews = new RemoteViews(MyApllication.getContext().getPackageName(), R.layout.my_widget);
        }
        // Saved even when it came from the options, so a later call below API 16 reuses the last
        // real height.
        MyApllication.setCurrMinHeigth(currSize);

        return remoteViews;
    }


    /**
     * Fills the shared views for one widget in a fixed order. setRemoteView attaches the list
     * adapters and click intents, MyUpdateWidget applies the theme and titles,
     * MyUpdateWidgetPlayer the track text and buttons, MyUpdateWidgetBitmaps the cached cover and
     * its colors, and NotifyListsView reloads both lists. Most of these steps push the partly
     * filled views to all widgets as they go. The returned reference is the fully filled object
     * that onUpdate later gives to this id alone.
     */
    public static RemoteViews updateWidgetView(AppWidgetManager appWidgetManager, int appWidgetID, Context context)
    {
        Log.e("WFSupdateWidgetView", "start");
        setRemoteView(MyApllication.getContext(), appWidgetManager, appWidgetID);

        MyUpdateWidget();

        MyUpdateWidgetPlayer();

        Bitmap lastCover = MyApllication.getLastCover();
        // Without a cached cover, the cover image and the color filters keep the defaults of the
        // freshly inflated layout.
        if(lastCover != null)
            MyUpdateWidgetBitmaps(lastCover);
        NotifyListsView();

        return remoteViews;
    }


    /**
     * Applies theme backgrounds, title color, the toggle icon and the playlist and context titles,
     * then pushes to all widgets. A caught exception clears the shared views so that
     * checkRemoteView rebuilds them; the rebuilt object is not themed again in this call.
     */
    public static void MyUpdateWidget()
    {
        try{
            checkRemoteView();
            if(remoteViews == null) return;

            if(MyApllication.getMyTheme() == MyApllication.MyTheme.DARK){
                Log.e("WFSMyUpdateWidget", "MyTheme -> DARK");
                remoteViews.setImageViewResource(R.id.backgroundwidgettracks_general, R.drawable.widget_background_lists_dark);
                remoteViews.setInt(R.id.backnameplaylist, "setBackgroundResource", R.drawable.widget_background_title_playlist_dark);
                remoteViews.setInt(R.id.containerPlaylists, "setBackgroundResource", R.drawable.widget_background_playlists_dark);
                // The gradient backgrounds are only set from API 26 upward. On older versions the
                // four gradient views are hidden instead; the light branch below does the same.
                if (Build.VERSION.SDK_INT > 25) {
                    remoteViews.setInt(R.id.widget_gradient_list_top, "setBackgroundResource", R.drawable.widget_gradient_list_top_dark);
                    remoteViews.setInt(R.id.widget_gradient_list_bottom, "setBackgroundResource", R.drawable.widget_gradient_list_bottom_dark);
                    remoteViews.setInt(R.id.widget_gradient_playlist_top, "setBackgroundResource", R.drawable.widget_gradient_playlist_top_dark);
                    remoteViews.setInt(R.id.widget_gradient_playlist_bottom, "setBackgroundResource", R.drawable.widget_gradient_playlist_bottom_dark);
                }else{
                    remoteViews.setViewVisibility(R.id.widget_gradient_list_top, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_gradient_list_bottom, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_gradient_playlist_top, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_gradient_playlist_bottom, View.GONE);
                }
                remoteViews.setTextColor(R.id.titleCurrentTracks, Color.WHITE);

                // While playlists are shown the toggle gets the hidden drawable, and otherwise the
                // show drawable. This is the view that setIntentsOfWidget binds to
                // HIDE_SHOW_PLAYLISTS.
                if(MyApllication.getShowPlaylist())
                    remoteViews.setImageViewResource(R.id.iconShowHidden, R.drawable.hidden_dark);
                else
                    remoteViews.setImageViewResource(R.id.iconShowHidden, R.drawable.show_dark);
            }else{
                Log.e("WFSMyUpdateWidget", "MyTheme -> LIGHT");
                remoteViews.setImageViewResource(R.id.backgroundwidgettracks_general, R.drawable.widget_background_lists_light);
                remoteViews.setInt(R.id.backnameplaylist, "setBackgroundResource", R.drawable.widget_background_title_playlist_light);
                remoteViews.setInt(R.id.containerPlaylists, "setBackgroundResource", R.drawable.widget_background_playlists_light);
                remoteViews.setTextColor(R.id.titleCurrentTracks, Color.BLACK);
                if (Build.VERSION.SDK_INT > 25) {
                    remoteViews.setInt(R.id.widget_gradient_list_top, "setBackgroundResource", R.drawable.widget_gradient_list_top_light);
                    remoteViews.setInt(R.id.widget_gradient_list_bottom, "setBackgroundResource", R.drawable.widget_gradient_list_bottom_light);
                    remoteViews.setInt(R.id.widget_gradient_playlist_top, "setBackgroundResource", R.drawable.widget_gradient_playlist_top_light);
                    remoteViews.setInt(R.id.widget_gradient_playlist_bottom, "setBackgroundResource", R.drawable.widget_gradient_playlist_bottom_light);
                }else{
                    remoteViews.setViewVisibility(R.id.widget_gradient_list_top, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_gradient_list_bottom, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_gradient_playlist_top, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_gradient_playlist_bottom, View.GONE);
                }

                if(MyApllication.getShowPlaylist())
                    remoteViews.setImageViewResource(R.id.iconShowHidden, R.drawable.hidden_light);
                else
                    remoteViews.setImageViewResource(R.id.iconShowHidden, R.drawable.show_light);
            }



            Log.e("WFSMyUpdateWidget", "start");
            String playlistId = MyApllication.getPlaylistId();
            String playistName = MyApllication.getPlayistName();
            // If either the name or the id is missing, "No Playlist" is shown, so a stored name
            // without an id is not displayed.
            if(playistName == null || playlistId == null)
                playistName = "No Playlist";
            Log.e("WFSSetPlaylistName", playistName.toString());
            remoteViews.setTextViewText(R.id.titleCurrentTracks, playistName);

            // The context title is only written when a context type is set and the title is
            // non-null. Otherwise the view keeps whatever text it already had.
            if(MyApllication.getContextType() != null){
                String contextTitle = MyApllication.getContextTitle();
                if(contextTitle != null)
                    remoteViews.setTextViewText(R.id.context_widg, contextTitle);
            }

            AppWidgetManager manager = AppWidgetManager.getInstance(MyApllication.getContext());
            // Pushing by ComponentName, so every widget of this provider receives these same
            // views.
            manager.updateAppWidget(new ComponentName(MyApllication.getContext(), MyWidget.class), remoteViews);
        }catch (Exception e){
            Log.e("WFSMyUpdateWidget", e.toString() + "Exception!!!!!!!!!!!!!!!!!!!!!!!");
            // Clearing the field makes checkRemoteView rebuild the layout, adapters and intents
            // from the first widget's size. If it cannot, the method simply ends.
            remoteViews = null;
            checkRemoteView();
            if(remoteViews == null) return;
        }
    }


    /**
     * Writes the current title, artist, play/pause icon and shuffle icon from MyApllication state,
     * then pushes to all widgets. A null title or artist leaves the previous text in place. Other
     * methods call this to push their own changes.
     */
    public static void MyUpdateWidgetPlayer()
    {
        try{
            checkRemoteView();
            if(remoteViews == null) return;

            Log.e("WFSMyUpdateWidgetPlayer", "start");
            String currTitle = MyApllication.getCurrTitle();
            String currArtist = MyApllication.getCurrArtist();
            boolean flagPausePlay = MyApllication.isPlaying();
            boolean shuffleMode = MyApllication.isShuffle();


            if (currTitle != null) {
                remoteViews.setTextViewText(R.id.titleTrack_widg, currTitle);
            }

            if (currArtist != null) {
                remoteViews.setTextViewText(R.id.artistTrack_widg, currArtist);
            }

            // Three cases: playing selects playbutton2, paused with a known title selects
            // pausebutton, and no title at all selects playbutton2. For example, isPlaying false
            // with a title set gives pausebutton.
            if(flagPausePlay){
                // is playing
                remoteViews.setImageViewResource(R.id.pause_button_widg, R.drawable.playbutton2);
            } else if(currTitle != null) {
                // is paused
                remoteViews.setImageViewResource(R.id.pause_button_widg, R.drawable.pausebutton);
            }else
                remoteViews.setImageViewResource(R.id.pause_button_widg, R.drawable.playbutton2);

            // The shuffleactivated drawable reflects shuffle on; otherwise the plain shuffle
            // drawable is shown.
            if(shuffleMode){
                remoteViews.setImageViewResource(R.id.shufflewidg, R.drawable.shuffleactivated);
            }else
                remoteViews.setImageViewResource(R.id.shufflewidg, R.drawable.shuffle);

            AppWidgetManager manager = AppWidgetManager.getInstance(MyApllication.getContext());
            manager.updateAppWidget(new ComponentName(MyApllication.getContext(), MyWidget.class), remoteViews);
        }catch (Exception e){
            Log.e("WFSMyUpdateWidgetPlayer", e.toString() + "Exception!!!!!!!!!!!!!!!!!!!!!!!");
            remoteViews = null;
            checkRemoteView();
            if(remoteViews == null) return;
        }
    }


    /**
     * Caches the cover and shows a 200x200 copy. It tints the background and three button images
     * with a color taken from the cover, saves background and text colors in MyApllication, and
     * then calls CurrentState.setCardViews. The null check comes before caching, so with no
     * widgets placed the cover is not even stored. This method never calls updateAppWidget itself;
     * its changes reach the screen through MyUpdateWidgetPlayer.
     */
    public static void MyUpdateWidgetBitmaps(Bitmap coverToSet)
    {
        checkRemoteView();
        if(remoteViews == null) return;

        MyApllication.setLastCover(coverToSet);

        Log.e("WFSMyUpdWidgetBitmaps", "start with bitmpap: " + coverToSet);
        // The fixed 200x200 size ignores the aspect ratio. This reduced bitmap is both the one
        // displayed and the one Palette analyses.
        Bitmap coverToSetReduced = Bitmap.createScaledBitmap(coverToSet, 200, 200, false);


        remoteViews.setImageViewBitmap(R.id.coverwidg, coverToSetReduced);

        // Offline mode uses a fixed gray tint and white text color and returns early, so palette
        // extraction and CurrentState.setCardViews are skipped.
        if(MyApllication.getOfflineMode()){
            remoteViews.setInt(R.id.background_widget_general, "setColorFilter", Color.GRAY);
            remoteViews.setInt(R.id.buttonlightSearch, "setColorFilter", Color.GRAY);
            remoteViews.setInt(R.id.buttonlightSource, "setColorFilter", Color.GRAY);
            remoteViews.setInt(R.id.buttonlightLibrary, "setColorFilter", Color.GRAY);

            MyApllication.setBackgroundWidgetColor(Color.GRAY);
            MyApllication.setTextWidgetColor(Color.WHITE);

            // This is the push that makes the gray tint visible.
            MyUpdateWidgetPlayer();

            return;
        }

        // Restores the normal background image before the new tint is chosen.
        remoteViews.setImageViewResource(R.id.background_widget_general, R.drawable.widget_background);

        try {
            // This local shadows the static field but refers to the same object, which
            // checkRemoteView has already made non-null.
            RemoteViews remoteViews = MyWidget.getRemoteViews();

            Palette coverPalette = Palette.from(coverToSetReduced).generate();
            // The light vibrant swatch is tried first. ImageHelper.getSwatchFromPalette supplies a
            // fallback, and when both are null the tint is set to gray at once.
            Palette.Swatch coverPaletteSwatch = coverPalette.getLightVibrantSwatch();


            if(coverPaletteSwatch == null) {
                coverPaletteSwatch = ImageHelper.getSwatchFromPalette(coverPalette);
                if(coverPaletteSwatch == null){
                    remoteViews.setInt(R.id.background_widget_general, "setColorFilter", Color.GRAY);
                    remoteViews.setInt(R.id.buttonlightSearch, "setColorFilter", Color.GRAY);
                    remoteViews.setInt(R.id.buttonlightSource, "setColorFilter", Color.GRAY);
                    remoteViews.setInt(R.id.buttonlightLibrary, "setColorFilter", Color.GRAY);
                }
            }

            // Average of the swatch's red, green and blue channels, from 0 to 255. It stays 0.0
            // without a swatch, which always takes the gray branch. For example, rgb (30, 45, 60)
            // averages 45.0: gray under the dark theme (below 50), but tinted from the palette
            // under the light theme (not below 40).
            double mainColorValues = 0.0;
            if(coverPaletteSwatch != null){
                mainColorValues = (Color.red(coverPaletteSwatch.getRgb()) + Color.green(coverPaletteSwatch.getRgb()) + Color.blue(coverPaletteSwatch.getRgb())) / 3.0;
            }


            if( (MyApllication.getMyTheme() != MyApllication.MyTheme.DARK && mainColorValues < 40.0) || (MyApllication.getMyTheme() == MyApllication.MyTheme.DARK  && mainColorValues < 50.0) ){
                remoteViews.setInt(R.id.background_widget_general, "setColorFilter", Color.GRAY);
                remoteViews.setInt(R.id.buttonlightSearch, "setColorFilter", Color.GRAY);
                remoteViews.setInt(R.id.buttonlightSource, "setColorFilter", Color.GRAY);
                remoteViews.setInt(R.id.buttonlightLibrary, "setColorFilter", Color.GRAY);


                MyApllication.setBackgroundWidgetColor(Color.GRAY);
                // Without a swatch the stored text color falls back to white.
                MyApllication.setTextWidgetColor(coverPaletteSwatch != null ? coverPaletteSwatch.getTitleTextColor() : Color.WHITE);

                MyUpdateWidgetPlayer();

            }else {
                // This branch needs an average of at least 40 or 50, which only a non-null swatch
                // can produce. ImageHelper.manipulateColor with factor 0.8 turns the swatch color
                // into the tint.
                int floatColor = ImageHelper.manipulateColor(coverPaletteSwatch.getRgb(), 0.8F);

                remoteViews.setInt(R.id.background_widget_general, "setColorFilter", floatColor);
                remoteViews.setInt(R.id.buttonlightSearch, "setColorFilter", floatColor);
                remoteViews.setInt(R.id.buttonlightSource, "setColorFilter", floatColor);
                remoteViews.setInt(R.id.buttonlightLibrary, "setColorFilter", floatColor);

                if (coverToSetReduced != null) {
                    remoteViews.setImageViewBitmap(R.id.coverwidg, coverToSetReduced);

                    MyApllication.getBitmapColor();
                }

                if (coverPaletteSwatch != null) {
                    int backgroundColor = ImageHelper.manipulateColor(coverPaletteSwatch.getRgb(), 0.8F);
                    MyApllication.setBackgroundWidgetColor(backgroundColor);

                    // The text on the widget uses the swatch's title text color, chosen by Palette
                    // to read against that swatch.
                    remoteViews.setTextColor(R.id.titleTrack_widg, coverPaletteSwatch.getTitleTextColor());
                    remoteViews.setTextColor(R.id.artistTrack_widg, coverPaletteSwatch.getTitleTextColor());
                    remoteViews.setTextColor(R.id.context_widg, coverPaletteSwatch.getTitleTextColor());

                    // The stored text color comes from the palette's dominant color (0 when there
                    // is none), passed through the same 0.8 adjustment. It differs from the title
                    // text color written on the widget just above.
                    backgroundColor = ImageHelper.manipulateColor(coverPalette.getDominantColor(0), 0.8F);
                    MyApllication.setTextWidgetColor(backgroundColor);
                }

                // Pushes the newly tinted views to all widgets together with the refreshed player
                // state.
                MyUpdateWidgetPlayer();
            }
        }catch (Exception e){
            Log.e("WFSMyUpdWidgetBitmaps", e.toString() + "Exception!!!!!!!!!!!!!!!!!!!!!!!");
            // The local declared in the try block is out of scope here, so this clears the static
            // field.
            remoteViews = null;
            checkRemoteView();
            if(remoteViews == null) return;
        }

        // Reached after the try completes, or after a caught exception whose rebuild produced
        // non-null views.
        CurrentState.setCardViews();
    }


    /**
     * Tells both collection views of every widget to reload from their remote adapters, then
     * rewrites the playlist title and pushes the views. Unlike MyUpdateWidget, only a null name
     * triggers the "No Playlist" fallback; a missing id does not.
     */
    public static void NotifyListsView()
    {
        checkRemoteView();
        if(remoteViews == null) return;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MyApllication.getContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(MyApllication.getContext(), MyWidget.class));

        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewTrackWid);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewPlayWid);

        String playistName = MyApllication.getPlayistName();
        if(playistName == null )
            playistName = "No Playlist";
        remoteViews.setTextViewText(R.id.titleCurrentTracks, playistName);

        appWidgetManager.updateAppWidget(new ComponentName(MyApllication.getContext(), MyWidget.class), remoteViews);
    }

    /**
     * Never reads or writes remoteViews, so checkRemoteView can call it while rebuilding. After
     * notifying the lists, it sends an explicit update broadcast to this provider. onReceive
     * answers that with a full onUpdate of every widget, which runs handleResize and
     * updateWidgetView again.
     */
    public static void NotifyListsViewForced()
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MyApllication.getContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(MyApllication.getContext(), MyWidget.class));

        Intent intent = new Intent(MyApllication.getContext(), MyWidget.class);

        // The ids follow the standard update broadcast format, though onReceive looks the ids up
        // again itself.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        Log.e("WFSNotifyListsView", "start");
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewTrackWid);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewPlayWid);

        MyApllication.getContext().sendBroadcast(intent);
    }

    /**
     * Attaches both list adapters again and pushes the same views to each widget id in turn.
     */
    public static void MyUpdateWithForceIntent()
    {
        checkRemoteView();
        if(remoteViews == null) return;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MyApllication.getContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(MyApllication.getContext(), MyWidget.class));

        Intent tracksServ = new Intent(MyApllication.getContext(), MyWidgetRemoteViewsTrackService.class);
        tracksServ.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
        // The data URI is built from the intent itself, as in setRemoteView, so that the adapter
        // intent is told apart from others.
        tracksServ.setData(Uri.parse(tracksServ.toUri(Intent.URI_INTENT_SCHEME)));
        Intent intent = new Intent(MyApllication.getContext(), MyWidgetRemoteViewsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // The same views object and the same two intents are applied to every id.
        for (int widgetId : appWidgetIds) {
            remoteViews.setRemoteAdapter(R.id.listViewPlayWid, intent);
            remoteViews.setRemoteAdapter(R.id.listViewTrackWid, tracksServ);

            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }



    /**
     * Rebuilds the shared views only when they are null. The layout comes from the first widget's
     * size; then, for each widget, adapters and click intents are attached and
     * NotifyListsViewForced is called. handleResize sets the field before the loop, so the
     * checkRemoteView call inside setRemoteView returns at once instead of recursing. With no
     * widgets placed it returns with the field still null, which is why callers test for null
     * afterwards.
     */
    public static void checkRemoteView()
    {
        if(remoteViews == null){

            int[] appWidgetIds = MyGetAppWidgetIds();
            if(appWidgetIds.length == 0) return;

            remoteViews = handleResize(appWidgetIds[0]);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MyApllication.getContext());
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(MyApllication.getContext(), MyWidget.class));
            for (int id : ids) {
                setRemoteView(MyApllication.getContext(), appWidgetManager, id);
                // Called once per widget, so n placed widgets send n update broadcasts.
                NotifyListsViewForced();
            }
        }
    }


    /**
     * Returns the shared views after trying to rebuild them. It can still return null when no
     * widgets are placed.
     */
    public static RemoteViews getRemoteViews()
    {
        checkRemoteView();
        return remoteViews;
    }


    /**
     * Attaches the two list adapters for one widget id, then sets the click intents through
     * setIntentsOfWidget. The context parameter builds the adapter intents, while
     * setIntentsOfWidget receives the application context.
     */
    public static void setRemoteView(Context context, AppWidgetManager appWidgetManager, int appWidgetID)
    {
        /*
        Questo metodo Set tutti i listner nella view widget
         */

        checkRemoteView();

        if(remoteViews == null) return;


        Bitmap hiddenlibrary = Bitmap.createBitmap(700,800,Bitmap.Config.ARGB_8888);
        int idrawable = R.color.colorPrimary;
        int rescol = context.getResources().getColor(idrawable);
        hiddenlibrary.eraseColor(rescol);



        Intent intent = new Intent(context, MyWidgetRemoteViewsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
        // Turning the intent into its own data URI makes intents that differ only in their extras
        // unequal under Intent.filterEquals, so the system keeps a separate adapter per widget
        // instead of reusing a cached one.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.listViewPlayWid, intent);

        Intent tracksServ = new Intent(context, MyWidgetRemoteViewsTrackService.class);
        tracksServ.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
        tracksServ.setData(Uri.parse(tracksServ.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.listViewTrackWid, tracksServ);

        setIntentsOfWidget(MyApllication.getContext(), appWidgetID);
    }


    /**
     * Binds the widget's controls to broadcast PendingIntents aimed at MediaService, each carrying
     * an ACTION ordinal in the "action" extra; Setting is the one activity target. The numeric
     * request codes keep these apart. The intents all target MediaService without data, and extras
     * do not count in filterEquals, so two broadcasts sharing a request code would share one
     * PendingIntent, and FLAG_UPDATE_CURRENT would give it the latest extras.
     */
    public static void setIntentsOfWidget(Context context, int appWidgetID)
    {
        Log.e("WFSsetIntentsOfWidget", "start");

        AppWidgetManager.getInstance(MyApllication.getContext());

        Intent stopProgressBarEvent = new Intent(context, MediaService.class);
        // The action is sent as the enum ordinal, so reordering the MediaService.ACTION constants
        // changes what PendingIntents that were already issued do.
        stopProgressBarEvent.putExtra("action", MediaService.ACTION.STOP_REFRESH_WIDG.ordinal());
        PendingIntent stopProgressBarEventIntent = PendingIntent.getBroadcast(MyApllication.getContext(), 12, stopProgressBarEvent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.progressRefresh, stopProgressBarEventIntent);

        Intent RefreshwithIntent = new Intent(context, MediaService.class);
        RefreshwithIntent.putExtra("action", MediaService.ACTION.REFRESH_WIDHT_WITH_INTENT.ordinal());
        PendingIntent RefreshwithIntentPending = PendingIntent.getBroadcast(MyApllication.getContext(), 11, RefreshwithIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.refreshwidgList, RefreshwithIntentPending);

        Intent hideshowPlaylistEvent = new Intent(context, MediaService.class);
        hideshowPlaylistEvent.putExtra("action", MediaService.ACTION.HIDE_SHOW_PLAYLISTS.ordinal());
        PendingIntent pendingIntentTitleCurrentTrack = PendingIntent.getBroadcast(MyApllication.getContext(), 10, hideshowPlaylistEvent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ActiontitleCurrentTracks, pendingIntentTitleCurrentTrack);

        Intent openSpotifySongEvent = new Intent(context, MediaService.class);
        openSpotifySongEvent.putExtra("action", MediaService.ACTION.OPEN_SPOTIFY_SONG.ordinal());
        PendingIntent pendingIntentSpotifyCover = PendingIntent.getBroadcast(MyApllication.getContext(), 9, openSpotifySongEvent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.coverwidg, pendingIntentSpotifyCover);
        // The cover and the player title share one PendingIntent.
        remoteViews.setOnClickPendingIntent(R.id.title_player, pendingIntentSpotifyCover);

        Intent refreshPlaylistEvent = new Intent(context, MediaService.class);
        refreshPlaylistEvent.putExtra("action", MediaService.ACTION.REFRESH_PLAYLISTS.ordinal());
        PendingIntent pendingIntentRefreshPlaylists = PendingIntent.getBroadcast(context, 6, refreshPlaylistEvent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.refreshwidg, pendingIntentRefreshPlaylists);

        Intent playLibraryEvent = new Intent(context, MediaService.class);
        playLibraryEvent.putExtra("action", MediaService.ACTION.PLAY_LIBRARY.ordinal());
        PendingIntent pendingIntentPlayLibrary = PendingIntent.getBroadcast(context, 15, playLibraryEvent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.playlibrary, pendingIntentPlayLibrary);

        Intent settingEvent = new Intent(context, Setting.class);
        settingEvent.putExtra("appWidgetId", appWidgetID);

        PendingIntent pendingIntentSettings = PendingIntent.getActivity(MyApllication.getContext(), 0, settingEvent, 0);
        remoteViews.setOnClickPendingIntent(R.id.intentSpotifyWidgt, pendingIntentSettings);

        Intent searchEvent = new Intent(context, MediaService.class);
        searchEvent.putExtra("action", MediaService.ACTION.OPEN_SPOTIFY_SEARCH.ordinal());
        PendingIntent pendingIntentSearch = PendingIntent.getBroadcast(context, 8, searchEvent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.search, pendingIntentSearch);


        Bitmap bprev;

        // Non-premium users get a different previous-button image; the previous click intent below
        // is bound the same way either way.
        if(! MyApllication.User.isPremium()){
            bprev = BitmapFactory.decodeResource(MyApllication.getContext().getResources(), R.drawable.prevbuttonnopremium);
            remoteViews.setImageViewBitmap(R.id.prev_button_widg, bprev);
        } else{
            bprev = BitmapFactory.decodeResource(MyApllication.getContext().getResources(), R.drawable.prevbutton);
            remoteViews.setImageViewBitmap(R.id.prev_button_widg, bprev);
        }

        //mediaplayercontroller per widget
        Intent playResumeEvent = new Intent(context, MediaService.class);
        // The next four controls use request codes 1, 0, 2 and 3, kept apart by code in the same
        // way as the buttons above.
        playResumeEvent.putExtra("action", MediaService.ACTION.PLAY_RESUME.ordinal());
        PendingIntent pendingIntentPlayResume = PendingIntent.getBroadcast(context, 1, playResumeEvent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.pause_widg, pendingIntentPlayResume);

        Intent playPrevEvent = new Intent(context, MediaService.class);
        playPrevEvent.putExtra("action", MediaService.ACTION.PLAY_PREV.ordinal());
        PendingIntent pendingIntentPlayPrev = PendingIntent.getBroadcast(context, 0, playPrevEvent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.prev_widg, pendingIntentPlayPrev);

        Intent playNextEvent = new Intent(context, MediaService.class);
        playNextEvent.putExtra("action", MediaService.ACTION.PLAY_NEXT.ordinal());
        PendingIntent pendingIntentPlayNext = PendingIntent.getBroadcast(context, 2, playNextEvent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.next_widg, pendingIntentPlayNext);

        Intent shuffleEvent = new Intent(context, MediaService.class);
        shuffleEvent.putExtra("action", MediaService.ACTION.SHUFFLE_STATE.ordinal());
        PendingIntent pendingIntentShuffle = PendingIntent.getBroadcast(context, 3, shuffleEvent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.shufflewidg, pendingIntentShuffle);

        Intent devicesEvent = new Intent(context, MediaService.class);
        devicesEvent.putExtra("action", MediaService.ACTION.OPEN_DEVICE_ACTIVITY.ordinal());
        PendingIntent pendingIntentDevice = PendingIntent.getBroadcast(context, 4, devicesEvent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.source, pendingIntentDevice);

        //LISTS
        Intent newintentlist = new Intent(context, MediaService.class);
        PendingIntent newpenlistin = PendingIntent.getBroadcast(context, 0, newintentlist, 0);
        // Template for clicks on track-list items; at click time it is merged with the fill-in
        // intent that each row provides.
        remoteViews.setPendingIntentTemplate(R.id.listViewTrackWid, newpenlistin);

        Intent newintentListPlaylist = new Intent(context, MediaService.class);
        PendingIntent newpenlistinPlaylist = PendingIntent.getBroadcast(context, 0, newintentListPlaylist, 0);
        // Template for clicks on playlist items, merged in the same way.
        remoteViews.setPendingIntentTemplate(R.id.listViewPlayWid, newpenlistinPlaylist);


        // Visibility follows the stored show-playlists flag, which MyUpdateWidget also reads to
        // pick the matching toggle icon.
        if(MyApllication.getShowPlaylist()){
            remoteViews.setViewVisibility(R.id.containerPlaylists, View.VISIBLE);
        }else
            remoteViews.setViewVisibility(R.id.containerPlaylists, View.GONE);

    }


    /**
     * Ids of all placed widgets of this provider. AppWidgetManager returns an empty array when
     * none are placed.
     */
    public static int[] MyGetAppWidgetIds()
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MyApllication.getContext());

        Log.e("WFSMyGetAppWidgetIds", "MyGetAppWidgetIds");

        return appWidgetManager.getAppWidgetIds(new ComponentName(MyApllication.getContext(), MyWidget.class));
    }





    /**
     * Debug helper that logs each id with its index, after a line naming the caller given in from.
     */
    public static void printWidgetIds(int[] appWidgetIds, String from)
    {
        Log.e("WFSprintWidgetIds", "called from: " + from);
        int counter = 0;
        for (int id:appWidgetIds) {
            Log.e("WFSprintWidgetIds", "appWidgetIds[" + counter + "]: " + id);
            counter ++;
        }
    }

}

/*
 * Serves as the process-wide Application object and a static store that the rest of the program
 * uses for playback state, widget and notification settings, and account values without holding
 * its own Context. onCreate records the instance first, because getContext (which every accessor
 * goes through) dereferences it. It then starts Crashlytics, builds the remote manager and
 * broadcast receiver, decodes a placeholder cover, and saves the client id and a device name.
 * Nearly every setting lives in its own SharedPreferences file named after its key and is written
 * with a synchronous commit; booleans and some integers are stored as strings and parsed on read.
 * Playlist ids fall back to the SQLite handler when preferences hold none, and the first four
 * notification playlist slots are refilled from the head of a playlist list.
 */
package com.developer.nicol.spotywidg;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.developer.nicol.spotywidg.Activities.CurrentState;
import com.developer.nicol.spotywidg.DataBase.MyDBHandler;
import com.developer.nicol.spotywidg.objectClass.Playlist;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Holds only static state, so any value set here is shared by every caller in the process and
 * lasts until the process dies, apart from what is committed to SharedPreferences.
 */
public class MyApllication extends Application {

    /**
     * Returned by getClientId and also persisted through User.setClientId on every onCreate.
     */
    private static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    private static final String REDIRECT_URI = "my.spot.app://other";
    /**
     * Assigned at the top of onCreate; any static accessor called before that point fails when
     * getContext dereferences it.
     */
    private static MyApllication mAppInstance;

    /**
     * Kept only in memory: it starts as the white placeholder drawable, is replaced through
     * setCurrCover, and is lost when the process ends, unlike the persisted copy handled by
     * setLastCover.
     */
    private static Bitmap currCover;
    private static List<Playlist> playlist;

    /**
     * Created once in onCreate and handed out by getSpotifyAppRemoteManager, which never recreates
     * it.
     */
    private static SpotifyAppRemoteManager spotifyAppRemoteManager;
    /**
     * Created in onCreate but also lazily recreated by getSpotifyBroadcastReceiver if it is still
     * null.
     */
    private static SpotifyBroadcastReceiver spotifyBroadcastReceiver;
    private static NotificationCompat.Builder builder;
    private static NotificationManager notificationManager;
    /**
     * Starts as the same placeholder drawable as currCover, but from a separate decode, so
     * changing one Bitmap object does not change the other.
     */
    private static Bitmap bitmapColor;
    private static RemoteViews remoteViews;

    @Override
    public void onCreate() {
        // The base Application setup runs before any of the static state is initialized.
        super.onCreate();
        // Must come before every other statement here, because getContext, used by Fabric, the
        // bitmap decodes and the preference writes below, reads this field.
        mAppInstance = this;
        // Starts Crashlytics crash reporting via Fabric, using the application context.
        Fabric.with(MyApllication.getContext(), new Crashlytics());
        spotifyAppRemoteManager = new SpotifyAppRemoteManager();
        bitmapColor = BitmapFactory.decodeResource(MyApllication.getContext().getResources(), R.drawable.coverbasewhite);
        currCover = BitmapFactory.decodeResource(MyApllication.getContext().getResources(), R.drawable.coverbasewhite);
        // Writes the client id into the "clientId" preference file on each launch, so the stored
        // value always matches CLIENT_ID after startup.
        User.setClientId(CLIENT_ID);
        // Inflation data for the custom notification layout, built against this package's
        // resources.
        remoteViews = new RemoteViews(getContext().getPackageName(),
                R.layout.custom_notification);
        spotifyBroadcastReceiver = new SpotifyBroadcastReceiver();
        // BluetoothAdapter.getDefaultAdapter returns null on a device without Bluetooth, and
        // reading the name can throw; either failure lands in the catch and stores "MyDevice".
        try{
            final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            String nameSmartphoneInit = bluetoothAdapter.getName();
            // A null name leaves whatever was stored before, or the "" default of
            // getNameSmartphone on a first run.
            if(nameSmartphoneInit != null)setNameSmartphone(nameSmartphoneInit);
        }catch (Exception e){
            setNameSmartphone("MyDevice");
        }
    }



    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    /**
     * Lazily creates the receiver if the field is null, so callers always receive the same
     * instance after the first call.
     */
    public static SpotifyBroadcastReceiver getSpotifyBroadcastReceiver() {
        if(spotifyBroadcastReceiver == null) spotifyBroadcastReceiver = new SpotifyBroadcastReceiver();
        return spotifyBroadcastReceiver;
    }
    /**
     * Logs when the application context is null but still returns it, so callers may receive null;
     * it requires onCreate to have run, since it dereferences mAppInstance.
     */
    public static Context getContext(){
        if(mAppInstance.getApplicationContext() == null) Log.e("WFSMyApllication:","CONTEX MY APPLICATION NULL!!");
        return mAppInstance.getApplicationContext();
    }
    public static SpotifyAppRemoteManager getSpotifyAppRemoteManager(){
        return spotifyAppRemoteManager;
    }

    /**
     * Defaults to showing the playlist: when nothing is stored the text "true" is parsed to true,
     * and any stored text other than "true" (case-insensitive) parses to false.
     */
    public static boolean getShowPlaylist(){
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "PLAYLIST_SHOW", MODE_PRIVATE);
        String s = sharedPref.getString("playlistShow", "true");

        return (Boolean.valueOf(s));
    }
    public static void setShowPlaylist(boolean show){

        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "PLAYLIST_SHOW", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("playlistShow", String.valueOf(show));
        // commit writes synchronously on the calling thread; its boolean result is ignored, so a
        // failed write goes unnoticed.
        editor.commit();
    }

    public static MyApllication getmAppInstance() {
        return mAppInstance;
    }

    /**
     * Returns the text "No Artist defined" when nothing has been stored, so callers must compare
     * against it instead of checking for null.
     */
    public static String getCurrArtistId() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "currArtistId", MODE_PRIVATE);
        String s = sharedPref.getString("currArtistId", "No Artist defined");
        return s;
    }
    public static void setCurrArtistId(String s) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "currArtistId", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("currArtistId", s);
        editor.commit();
    }
    /**
     * A null argument is stored as a missing value by putString, so getCurrTrackImageUri then
     * falls back to "No Track defined".
     */
    public static void setCurrTrackImageUri(String s) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "currTrackImageUri", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("currTrackImageUri", s);
        editor.commit();


    }
    public static String getCurrTrackImageUri() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "currTrackImageUri", MODE_PRIVATE);
        String s = sharedPref.getString("currTrackImageUri", "No Track defined");
        return s;
    }
    /**
     * Defaults to "No name defined" when unset.
     */
    public static String getContextType() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "contextType", MODE_PRIVATE);
        String s = sharedPref.getString("contextType", "No name defined");
        return s;
    }
    public static void setContextType(String s) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "contextType", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("contextType", s);
        editor.commit();
    }
    /**
     * Defaults to the text "context" when unset.
     */
    public static String getContextTitle() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "contextTitle", MODE_PRIVATE);
        String s = sharedPref.getString("contextTitle", "context");
        return s;
    }
    public static void setContextTitle(String s) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "contextTitle", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("contextTitle", s);
        editor.commit();
    }
    /**
     * Returns only the in-memory bitmap; it is never persisted, so after a restart it is the
     * placeholder decoded in onCreate again.
     */
    public static Bitmap getBitmapColor() {
        return bitmapColor;
    }

    public static void setBitmapColor(Bitmap bitmapColor) {
        MyApllication.bitmapColor = bitmapColor;
    }

    /**
     * Defaults to "No ArtistUri defined" when unset.
     */
    public static String getCurrArtistUri() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "currArtistUri", MODE_PRIVATE);
        String s = sharedPref.getString("currArtistUri", "No ArtistUri defined");
        return s;
    }
    public static void setCurrArtistUri(String s) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "currArtistUri", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("currArtistUri", s);
        editor.commit();
    }
    /**
     * Defaults to "No trackUri defined" when unset.
     */
    public static String getTrackUri() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "trackUri", MODE_PRIVATE);
        String s = sharedPref.getString("trackUri", "No trackUri defined");
        return s;
    }
    public static void setTrackUri(String s) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "trackUri", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("trackUri", s);
        editor.commit();
    }

    /**
     * This writes the "isPremium" file and key, the ones User.isPremium() reads.
     */
    public static void setPremium(boolean s) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "isPremium", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("isPremium", String.valueOf(s));
        editor.commit();
    }
    /**
     * Returns "Playlist" when nothing has been stored.
     */
    public static String getPlayistName() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "playistName", MODE_PRIVATE);
        String s = sharedPref.getString("playistName", "Playlist");
        return s;
    }
    /**
     * Stored as the text "true" or "false"; missing or any other text reads as false.
     */
    public static boolean isRepeat() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "repeat", MODE_PRIVATE);
        String s = sharedPref.getString("repeat", "false");
        return Boolean.valueOf(s);
    }
    public static void setRepeat(boolean b) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "repeat", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("repeat", String.valueOf(b));
        editor.commit();
    }
    /**
     * String.valueOf turns a null name into the four-letter text "null", which getPlayistName then
     * returns as is.
     */
    public static void setPlayistName(String s) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "playistName", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("playistName", String.valueOf(s));
        editor.commit();
    }
    /**
     * Resolves the active playlist id in three steps: the stored preference, then the playlist the
     * database marks as selected, then the id of the first row of the "Playlists" table. It
     * returns null only when all three are empty. A value found in the database is not written
     * back, so each call without a stored preference queries the database again.
     */
    public static String getPlaylistId() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "playlistId", MODE_PRIVATE);
        String playlistId = sharedPref.getString("playlistId", null);
        //si non esiste un sharedpreferences impostare quello selezionato (selected col db)
        // se ancora non esiste impostare la prima playlist se esiste
        if(playlistId == null) {
            // A new database handler is opened for each lookup; the two null arguments and version
            // 1 are passed straight to MyDBHandler.
            MyDBHandler myDbH = new MyDBHandler(getContext(), null, null, 1);
            playlistId = myDbH.getPlaylistIdSelected();
            //playlistId == null -> non specificato in db
            if (playlistId == null) {
                Playlist p = new MyDBHandler(getContext(), null, null, 1).getFirstPlaylist("Playlists");
                //se non è presente nessuna playlist p == null
                if(p != null) playlistId = p.getId();
            }
        }
        return playlistId;
    }
    /**
     * String.valueOf stores a null id as the text "null", which getPlaylistId then returns as a
     * real id instead of falling back to the database.
     */
    public static void setPlaylistId(String s) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "playlistId", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("playlistId", String.valueOf(s));
        editor.commit();

    }

    /**
     * Defaults to "No trackId defined" when unset.
     */
    public static String getTrackId() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "trackId", MODE_PRIVATE);
        String s = sharedPref.getString("trackId", "No trackId defined");
        return s;
    }
    public static void setTrackId(String s) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "trackId", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("trackId", String.valueOf(s));
        editor.commit();
    }
    /**
     * The default "No name defined" is not "true", so an unset shuffle flag reads as false.
     */
    public static boolean isShuffle() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "shuffle", MODE_PRIVATE);
        String s = sharedPref.getString("shuffle", "No name defined");
        return Boolean.valueOf(s);
    }
    public static void setShuffle(boolean b) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "shuffle", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("shuffle", String.valueOf(b));
        editor.commit();
    }
    /**
     * An unset flag reads as false, because the default text is not "true".
     */
    public static boolean isPlaying() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "isPlaying", MODE_PRIVATE);
        String s = sharedPref.getString("isPlaying", "No name defined");
        return Boolean.valueOf(s);
    }
    public static void setPlaying(boolean isPlaying) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "isPlaying", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("isPlaying", String.valueOf(isPlaying));
        editor.commit();
    }

    /**
     * Defaults to "No Title defined" when unset.
     */
    public static String getCurrTitle() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "currTitle", MODE_PRIVATE);
        String s = sharedPref.getString("currTitle", "No Title defined");
        return s;
    }
    public static void setCurrTitle(String currTitle) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "currTitle", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("currTitle", String.valueOf(currTitle));
        editor.commit();
    }
    /**
     * Defaults to "No Artist defined" when unset, the same text getCurrArtistId uses, though the
     * two values sit in separate files.
     */
    public static String getCurrArtist() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "currArtist", MODE_PRIVATE);
        String s = sharedPref.getString("currArtist", "No Artist defined");
        return s;
    }
    public static void setCurrArtist(String currArtist) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "currArtist", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("currArtist", String.valueOf(currArtist));
        editor.commit();
    }

    /**
     * When currCover is null, the placeholder drawable is decoded again on every call and is not
     * cached in the field.
     */
    public static Bitmap getCurrCover() {
        if(currCover == null) return BitmapFactory.decodeResource(MyApllication.getmAppInstance().getResources(), R.drawable.coverbasewhite);
        else return currCover;
    }
    /**
     * Returns null when no device id has been stored; setDeviceId stores a null argument as the
     * text "null".
     */
    public static String getDeviceId_2() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "deviceId", MODE_PRIVATE);
        String s = sharedPref.getString("deviceId", null);
        return s;
    }
    public static void setDeviceId(String str) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "deviceId", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("deviceId", String.valueOf(str));
        editor.commit();
    }

    /**
     * Updates the static field and then passes the same bitmap to CurrentState.setCover, so both
     * hold one object.
     */
    public static void setCurrCover(Bitmap currCover) {
        MyApllication.currCover = currCover;
        CurrentState.setCover(MyApllication.currCover);
    }



    /**
     * A null id returns null without opening the database; otherwise the lookup is delegated to a
     * freshly created MyDBHandler.
     */
    public static Playlist getPlaylistFromId(String id){
        if(id == null) return null;
        MyDBHandler myDbH = new MyDBHandler(getContext(), null, null, 1);
        Playlist p = myDbH.getPlaylistFromId(id);
        return p;
    }
    /**
     * Returns "" when no name has been stored; onCreate normally fills this with the Bluetooth
     * adapter name or "MyDevice".
     */
    public static String getNameSmartphone() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "nameSmartphone", MODE_PRIVATE);
        String s = sharedPref.getString("nameSmartphone", "");
        return s;
    }
    /**
     * The height is stored as text and parsed on read: unset gives 305, and text that is not an
     * integer makes Integer.valueOf throw NumberFormatException.
     */
    public static int getCurrMinHeigth() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "currMinHeigth", MODE_PRIVATE);
        String s = sharedPref.getString("currMinHeigth", "305");
        return Integer.valueOf(s);
    }

    public static void setCurrMinHeigth(int min) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "currMinHeigth", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("currMinHeigth", String.valueOf(min));
        editor.commit();
    }

    /**
     * Persists the cover so it survives a restart: the bitmap is encoded as lossless PNG (the
     * quality of 100 is ignored for PNG), and the bytes become Base64 text in the "lastCover"
     * preference. A null bitmap throws at compress.
     */
    public static void setLastCover(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "lastCover", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("lastCover", String.valueOf(encodedImage));
        editor.commit();
    }
    /**
     * Reverses setLastCover: Base64 text is decoded to PNG bytes and then to a Bitmap. The default
     * text "null" signals that nothing was saved and yields null; bytes that BitmapFactory cannot
     * decode also yield null.
     */
    public static Bitmap getLastCover() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "lastCover", MODE_PRIVATE);
        String bitmap =  sharedPref.getString("lastCover", "null");
        if(bitmap.equals("null")) return null;
        else{
            byte[] decodedString = Base64.decode(bitmap.getBytes(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            return decodedByte;
        }
    }

    public static void setNameSmartphone(String name) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "nameSmartphone", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("nameSmartphone", name);
        editor.commit();
    }

    /**
     * Colors are stored as int preferences rather than text, so they are read back with getInt,
     * not parsed.
     */
    public static void setBackgroundWidgetColor(int color) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "BackgroundColor", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("BackgroundColor", color);
        editor.commit();
    }
    /**
     * Defaults to Color.WHITE when no color has been chosen.
     */
    public static int getBackgroundWidgetColor() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "BackgroundColor", MODE_PRIVATE);
        return sharedPref.getInt("BackgroundColor", Color.WHITE);
    }

    public static void setTextWidgetColor(int color) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "TextWidgetColor", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("TextWidgetColor", color);
        editor.commit();
    }
    /**
     * Defaults to Color.BLACK when no color has been chosen, pairing with the white background
     * default.
     */
    public static int getTextWidgetColor() {
        SharedPreferences  sharedPref = MyApllication.getContext().getSharedPreferences(
                "TextWidgetColor", MODE_PRIVATE);
        return sharedPref.getInt("TextWidgetColor", Color.BLACK);
    }

    //SETTINGS:
    public static void setMyTheme(MyTheme theme) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "Theme", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("Theme", theme.ordinal());
        editor.commit();
    }
    /**
     * Reads the stored ordinal, LIGHT's by default, and indexes into MyTheme.values(); an
     * out-of-range ordinal or any other failure is caught, logged, and mapped to LIGHT.
     */
    public static MyTheme getMyTheme() {
        MyTheme myTheme;
        try {
            SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                    "Theme", MODE_PRIVATE);
            MyTheme[] arr = MyTheme.values();
            int i = sharedPref.getInt("Theme", MyTheme.LIGHT.ordinal());
            myTheme = arr[i];
        }catch (Exception e){
            myTheme = MyTheme.LIGHT;
            Log.e("WFSgetMyTheme", "Exception: " + e.toString());
        }
        return myTheme;
    }
    /**
     * Toggles between themes: DARK becomes LIGHT, and any other value, which here can only be
     * LIGHT, becomes DARK.
     */
    public static void changeTheme(){
        MyTheme myTheme = getMyTheme();
        if(myTheme == MyTheme.DARK) setMyTheme(MyTheme.LIGHT);
        else setMyTheme(MyTheme.DARK);
    }
    public static void setNotification(boolean bool) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "Notification", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("Notification", bool);
        editor.commit();
    }
    public static boolean getNotification() {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "Notification", MODE_PRIVATE);
        // Notifications are off until enabled, because the default is false.
        return sharedPref.getBoolean("Notification", false);
    }
    public static void setOfflineMode(boolean bool) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "OfflineMode", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("OfflineMode", bool);
        editor.commit();
    }
    public static boolean getOfflineMode() {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "OfflineMode", MODE_PRIVATE);
        // Offline mode defaults to false.
        return sharedPref.getBoolean("OfflineMode", false);
    }
    public static void setAirplaneMode(boolean bool) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "AirplaneMode", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("AirplaneMode", bool);
        editor.commit();
    }
    public static boolean getAirplaneMode() {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "AirplaneMode", MODE_PRIVATE);
        // Airplane mode defaults to false.
        return sharedPref.getBoolean("AirplaneMode", false);
    }
    public static void setShowTutorialOfflineMode(boolean bool) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "ShowTutorialOfflineMode", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("ShowTutorialOfflineMode", bool);
        editor.commit();
    }
    public static boolean getShowTutorialOfflineMode() {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "ShowTutorialOfflineMode", MODE_PRIVATE);
        // Defaults to true, so the offline-mode tutorial is shown until something stores false.
        return sharedPref.getBoolean("ShowTutorialOfflineMode", true);
    }
    public static void setNotificationVisibility(boolean bool) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "NotificationVisibility", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("NotificationVisibility", bool);
        editor.commit();
    }
    public static boolean getNotificationVisibility() {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "NotificationVisibility", MODE_PRIVATE);
        // Defaults to true when never set.
        return sharedPref.getBoolean("NotificationVisibility", true);
    }
    /**
     * An empty stored id means the slot is unset; restoreNotificationPlaylist then fills slot 1
     * from the first playlist and returns its id. That call can return "" if the list is empty, or
     * null if both the list and the database list are null.
     */
    public static String getNotificationPlaylistId1(List<Playlist> playlistH) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "NotificationPlaylistId1", MODE_PRIVATE);
        String s = sharedPref.getString("NotificationPlaylistId1", "");
        if(s.compareTo("")==0) s = restoreNotificationPlaylist(playlistH,1);
        return s;
    }
    /**
     * Slot setters store the id unchanged, so a null id removes the value and the matching getter
     * treats the slot as unset again.
     */
    public static void setNotificationPlaylist1(String id) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "NotificationPlaylistId1", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("NotificationPlaylistId1", id);
        editor.commit();
    }
    /**
     * Same as slot 1, but the fallback uses the second playlist, so it needs at least two entries
     * to yield an id.
     */
    public static String getNotificationPlaylistId2(List<Playlist> playlistH) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "NotificationPlaylistId2", MODE_PRIVATE);
        String s = sharedPref.getString("NotificationPlaylistId2", "");
        if(s.compareTo("")==0) s = restoreNotificationPlaylist(playlistH,2);
        return s;
    }
    public static void setNotificationPlaylist2(String id) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "NotificationPlaylistId2", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("NotificationPlaylistId2", id);
        editor.commit();
    }
    /**
     * Falls back to the third playlist when unset.
     */
    public static String getNotificationPlaylistId3(List<Playlist> playlistH) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "NotificationPlaylistId3", MODE_PRIVATE);
        String s = sharedPref.getString("NotificationPlaylistId3", "");
        if(s.compareTo("")==0) s = restoreNotificationPlaylist(playlistH,3);
        return s;
    }
    public static void setNotificationPlaylist3(String id) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "NotificationPlaylistId3", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("NotificationPlaylistId3", id);
        editor.commit();
    }
    /**
     * Falls back to the fourth playlist when unset.
     */
    public static String getNotificationPlaylistId4(List<Playlist> playlistH) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "NotificationPlaylistId4", MODE_PRIVATE);
        String s = sharedPref.getString("NotificationPlaylistId4", "");
        if(s.compareTo("")==0) s = restoreNotificationPlaylist(playlistH,4);
        return s;
    }
    public static void setNotificationPlaylist4(String id) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "NotificationPlaylistId4", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("NotificationPlaylistId4", id);
        editor.commit();
    }
    /**
     * Passes slot number 5 to restoreNotificationPlaylist, which writes and returns something only
     * for slots 1 to 4, so an unset slot 5 comes back as "".
     */
    public static String getNotificationPlaylistId5(List<Playlist> playlistH) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "NotificationPlaylistId5", MODE_PRIVATE);
        String s = sharedPref.getString("NotificationPlaylistId5", "");
        if(s.compareTo("")==0) s = restoreNotificationPlaylist(playlistH,5);
        return s;
    }
    public static void setNotificationPlaylist5(String id) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "NotificationPlaylistId5", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("NotificationPlaylistId5", id);
        editor.commit();
    }
    /**
     * The size is stored as text and parsed on read; unset gives 4.
     */
    public static int getNotificationPlaylistSize() {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "NotificationPlaylistSize", MODE_PRIVATE);
        String s = sharedPref.getString("NotificationPlaylistSize", "4");
        return Integer.valueOf(s);
    }
    public static void setNotificationPlaylistSize(int size) {
        SharedPreferences sharedPref = MyApllication.getContext().getSharedPreferences(
                "NotificationPlaylistSize", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("NotificationPlaylistSize", String.valueOf(size));
        editor.commit();
    }


    /**
     * Refills one notification slot from a playlist list: slot i takes the id at index i-1 when
     * the list is long enough, saves it, and returns it. If the list is null, it is loaded from
     * the database's "Playlists" table, and null is returned when that is also null. For example,
     * with three playlists and i = 4, no slot is written and "" is returned. The list size is
     * saved on every non-null path.
     */
    public static String restoreNotificationPlaylist(List<Playlist> playlisH, int i){
        if(playlisH == null) {
            MyDBHandler myDbH = new MyDBHandler(MyApllication.getContext(), null, null, 1);
            playlisH = myDbH.getAllPlaylist("Playlists");
            if(playlisH == null) return null;
        }
        int size = playlisH.size();
        String returnS = "";

        if(i == 1 && size>0) {
            setNotificationPlaylist1(playlisH.get(0).getId());
            returnS = playlisH.get(0).getId();
        }
        if(i == 2 && size>1) {
            setNotificationPlaylist2(playlisH.get(1).getId());
            returnS = playlisH.get(1).getId();
        }
        if(i == 3 && size>2) {
            setNotificationPlaylist3(playlisH.get(2).getId());
            returnS = playlisH.get(2).getId();
        }
        if(i == 4 && size>3){
            setNotificationPlaylist4(playlisH.get(3).getId());
            returnS = playlisH.get(3).getId();
        }

        // Records the full list size, not the number of slots filled, so a list of 10 stores 10.
        setNotificationPlaylistSize(size);

        return returnS;
    }

    /**
     * Uses a zero-based index: i = 0 reads slot 1 up to i = 3 for slot 4. Reading an unset slot
     * can write preferences through restoreNotificationPlaylist. Any other i leaves the id "",
     * which matches only a playlist whose id is "".
     */
    public static Playlist getNotificationPlaylist(List<Playlist> playlisH, int i){
        if(playlisH == null) return null;
        // Logged at error level even though this is routine tracing.
        Log.e("WFSgetNotificPlaylist", "notificationPlaylist size: "+playlisH.size() + ", getIndex: "+i);
        Playlist r = null;
        String getId = "";
        if(i == 0) getId = getNotificationPlaylistId1(playlisH);
        if(i == 1) getId = getNotificationPlaylistId2(playlisH);
        if(i == 2) getId = getNotificationPlaylistId3(playlisH);
        if(i == 3) getId = getNotificationPlaylistId4(playlisH);

        // Scans the whole list without stopping, so when ids repeat, the last matching playlist is
        // returned; no match returns null.
        for (int j=0;j<playlisH.size();j++){
            if(playlisH.get(j).getId().compareTo(getId) == 0) r = playlisH.get(j);
        }
        if(r != null) Log.e("WFSgetNotificPlaylist", "return playlist: "+r.getName());
        else Log.e("WFSgetNotificPlaylist", "return playlist null!");
        return r;
    }

    // A null list is replaced by all playlists from the database
    public static void setNotificationPlaylist(List<Playlist> playlisH){
        try{
            if(playlisH == null) {
                MyDBHandler myDbH = new MyDBHandler(MyApllication.getContext(), null, null, 1);
                playlisH = myDbH.getAllPlaylist("Playlists");
                if(playlisH == null) return;
            }
            int size = playlisH.size();
            Log.e("WFSsetNotPlaylist", "playlistH.size(): "+size);
            if (size > 0 && playlisH.get(0) != null) setNotificationPlaylist1(playlisH.get(0).getId());
            if(size > 1 && playlisH.get(1) != null) setNotificationPlaylist2(playlisH.get(1).getId());
            if(size > 2 && playlisH.get(2) != null) setNotificationPlaylist3(playlisH.get(2).getId());
            if(size > 3 && playlisH.get(3) != null){
                setNotificationPlaylist4(playlisH.get(3).getId());
            }
            // With an empty list nothing is written to the slots, but the stored size becomes 0.
            setNotificationPlaylistSize(size);
        }catch (Exception e){
            Log.e("WFSsetNotificPlaylists", e.toString());
        }
    }

    /**
     * Returns the compiled-in client id, not the value saved in the "clientId" preference.
     */
    public static String getClientId(){
        return CLIENT_ID;
    }
    public static String getRedirectUri(){
        return REDIRECT_URI;
    }


    /**
     * The position of each constant is what setMyTheme persists, so LIGHT must stay first to
     * remain the fallback ordinal used by getMyTheme.
     */
    public enum MyTheme{LIGHT,DARK}
    /**
     * Groups account values; as a static nested class it reaches the outer getContext and the
     * MODE_PRIVATE constant inherited from Context, so it too requires onCreate to have run.
     */
    public static class User{

        /**
         * Returns "" when no code has been stored.
         */
        public static String getCODE() {
            SharedPreferences  sharedPref = getContext().getSharedPreferences(
                    "CODE", MODE_PRIVATE);
            String s = sharedPref.getString("CODE", "");
            return s;
        }
        public static void setCODE(String s) {
            SharedPreferences sharedPref = getContext().getSharedPreferences(
                    "CODE", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("CODE", String.valueOf(s));
            editor.commit();
        }

        /**
         * Reads the same "isPremium" file and key that the outer setPremium writes; the default
         * text "null", like anything other than "true", yields false.
         */
        public static boolean isPremium() {
            SharedPreferences  sharedPref = getContext().getSharedPreferences(
                    "isPremium", MODE_PRIVATE);
            String s = sharedPref.getString("isPremium", "null");
            return Boolean.valueOf(s);
        }
        /**
         * A null Boolean is stored as the text "null", which isPremium reads as false.
         */
        public static void setIsPremium(Boolean isPremium) {
            SharedPreferences sharedPref = getContext().getSharedPreferences(
                    "isPremium", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("isPremium", String.valueOf(isPremium));
            editor.commit();
        }

        /**
         * Returns "" when no token has been stored; setAccessToken stores a null argument as the
         * text "null", not as an empty value.
         */
        public static String getAccessToken() {
            SharedPreferences  sharedPref = getContext().getSharedPreferences(
                    "accessToken", MODE_PRIVATE);
            String s = sharedPref.getString("accessToken", "");
            return s;
        }
        /**
         * Returns "" when unset.
         */
        public static String getNameId() {
            SharedPreferences  sharedPref = getContext().getSharedPreferences(
                    "nameId", MODE_PRIVATE);
            String s = sharedPref.getString("nameId", "");
            return s;
        }


        /**
         * Writes the "clientId" file, which no method shown here reads back.
         */
        public static void setClientId(String s) {
            SharedPreferences sharedPref = getContext().getSharedPreferences(
                    "clientId", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("clientId", String.valueOf(s));
            editor.commit();
        }
        public static void setAccessToken(String s) {
            SharedPreferences sharedPref = getContext().getSharedPreferences(
                    "accessToken", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("accessToken", String.valueOf(s));
            editor.commit();
        }
        /**
         * String.valueOf stores a null id as the text "null".
         */
        public static void setNameId(String s) {
            SharedPreferences sharedPref = getContext().getSharedPreferences(
                    "nameId", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("nameId", String.valueOf(s));
            editor.commit();
        }

    }



}

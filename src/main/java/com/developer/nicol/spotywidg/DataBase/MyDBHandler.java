/*
 * Stores playlists, tracks, a user record and a current selection in one on-device SQLite
 * database, through a single shared SQLiteDatabase handle kept in the db field. The constructor
 * opens that handle right away, which makes SQLiteOpenHelper run onCreate on first use. Each
 * public method then calls open to reuse or reopen the handle, runs its SQL and ends with closeDb.
 * Playlist and track covers are stored as PNG blobs and turned back into bitmaps on read. Temp
 * tables share the column layout of the main tables, so moveDataInOriginalDB can copy rows between
 * them by position. Because the deleteAll methods drop a whole table, the matching create method
 * must run again before the next add or read.
 */
package com.developer.nicol.spotywidg.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.objectClass.Playlist;
import com.developer.nicol.spotywidg.objectClass.Track;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MyDBHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Spotify.db";

    public static final String TABLE_NAME_PLAYLIST = "Playlists";
    public static final String TABLE_NAME_PLAYLIST_TEMP = "Playlists_temp";
    public static final String TABLE_NAME_TRAKS = "Traks";
    public static final String TABLE_NAME_TRAKS_TEMP = "Traks_temp";
    public static final String TABLE_NAME_USER = "User";

    /**
     * Selected holds (item_id, type_id) pairs; getPlaylistIdSelected reads the row whose type_id
     * is 'playlist'.
     */
    public static final String TABLE_NAME_SELECTED = "Selected";
    public static final String ID = "item_id";
    public static final String TYPE = "type_id";


    public static final String PLAYLIST_ID = "playlist_id";
    public static final String PLAYLIST_URI = "playlist_uri";
    public static final String PLAYLIST_NAME = "playlist_name";
    public static final String PLAYLIST_COVER = "image_data";
    public static final String PLAYLIST_COVER_COMPLETE = "image_data_complete";
    public static final String PLAYLIST_ISSELECTED = "playlist_isselected";
    public static final String PLAYLIST_URICOVER = "playlist_cover";
    public static final String PLAYLIST_OWNERID = "playlist_ownerid";
    public static final String PLAYLIST_TOTAL = "playlist_total";

    public static final String TRACK_ID = "track_id";
    public static final String TRACK_TITLE = "track_title";
    public static final String TRACK_ARTIST_NAME = "track_artist_name";
    public static final String TRACK_ARTIST_ID = "track_artist_id";
    public static final String TRACK_DURATION = "track_duration";
    public static final String TRACK_URI = "track_uri";
    public static final String TRACK_URICOVER = "track_uriCover";
    public static final String TRACK_URICOVERM = "track_uriCoverM";
    public static final String TRACK_HREF = "track_href";
    public static final String TRACK_URI_PLAYLIST = "track_uriPlaylist";
    /**
     * Same column name as PLAYLIST_COVER, but it lives in the Traks tables, so the two do not
     * clash.
     */
    public static final String TRACK_COVER = "image_data";
    public static final String TRACK_ISSELECTED = "track_isSelected";
    public static final String TRACK_ADDED_AT = "track_added_at";
    public static final String TRACK_POSITION = "track_position";

    /**
     * User columns appear here only in onCreate; no method in this class reads or writes them.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_TOKEN_ID = "token_id";
    public static final String USER_CODE = "token_code";
    public static final String USER_ISPREMIUM = "premium_flag";
    public static final String USER_NAME_ID = "name_id";

    public MyDBHandler(Context context,
                       String name,
                       SQLiteDatabase.CursorFactory factory,
                       int version) {
        // The name and version arguments are not passed on, so the helper always opens Spotify.db
        // at DATABASE_VERSION whatever the caller supplies.
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
        // Opening here makes getWritableDatabase create the file and call onCreate if the database
        // does not exist yet.
        open("MyDBHandler");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column order fixes the cursor indexes the getters rely on: 0 id, 1 uri, 2 name, 3 cover
        // uri, 4 owner, 5 total, 6 selected flag, 7 and 8 cover blobs.
        String CREATE_PLAYLIST_TABLE = "CREATE TABLE " +
                TABLE_NAME_PLAYLIST + "("
                + PLAYLIST_ID + " TEXT PRIMARYKEY," + PLAYLIST_URI + " TEXT ,"
                + PLAYLIST_NAME + " TEXT ," + PLAYLIST_URICOVER + " TEXT ,"
                + PLAYLIST_OWNERID + " TEXT ," + PLAYLIST_TOTAL + " INTEGER,"
                + PLAYLIST_ISSELECTED + " TEXT,"
                + PLAYLIST_COVER + " BLOB,"
                + PLAYLIST_COVER_COMPLETE + " BLOB" + ")";

        // Same Traks layout as createTrackTable below, which skips creation when the table exists.
        String CREATE_TRACK_TABLE = "CREATE TABLE " + TABLE_NAME_TRAKS + "("
                + TRACK_ID + " TEXT PRIMARYKEY," + TRACK_ARTIST_NAME + " TEXT,"
                + TRACK_ARTIST_ID + " TEXT,"
                + TRACK_DURATION + " TEXT,"
                + TRACK_TITLE + " TEXT,"
                + TRACK_URI + " TEXT,"
                + TRACK_URICOVER + " TEXT,"
                + TRACK_URICOVERM + " TEXT,"
                + TRACK_HREF + " TEXT,"
                + TRACK_URI_PLAYLIST + " TEXT,"
                + TRACK_ADDED_AT + " TEXT,"
                + TRACK_ISSELECTED + " TEXT,"
                + TRACK_POSITION + " INTEGER,"
                + TRACK_COVER + " BLOB" + ")";

        // The User table is created here and by no other method in this class.
        String CREATEUSERTABLE = "CREATE TABLE " + TABLE_NAME_USER + "("
                + USER_ID + " TEXT PRIMARYKEY," + USER_TOKEN_ID + " TEXT ,"
                + USER_CODE + " TEXT ,"
                + USER_ISPREMIUM + " TEXT ,"
                + USER_NAME_ID + " TEXT" + ")";

        // SQLiteOpenHelper runs onCreate inside a transaction, so if one of these statements
        // throws, none of the three tables is kept.
        sqLiteDatabase.execSQL(CREATE_PLAYLIST_TABLE);
        sqLiteDatabase.execSQL(CREATE_TRACK_TABLE);
        sqLiteDatabase.execSQL(CREATEUSERTABLE);
    }

    /**
     * Selected is not built by onCreate, so this must run before getPlaylistIdSelected can find
     * anything; a second call returns early because the table already exists.
     */
    public void createSelectedTable() {
        db = open("createSelectedTable");
        if (db == null) return;

        if (isTableExists(TABLE_NAME_SELECTED)) {
            return;
        }

        String CREATETABLE = "CREATE TABLE " + TABLE_NAME_SELECTED + "("
                + ID + " TEXT PRIMARYKEY," + TYPE + " TEXT )";

        db.execSQL(CREATETABLE);
        closeDb();
    }

    public String getPlaylistIdSelected() {
        db = open("getPlaylistIdSelected");
        if (db == null) return null;

        if (!isTableExists(TABLE_NAME_SELECTED)) {
            Log.e("WFSgetPlaylistIdSelected", "table not exist");
            return null;
        }

        // The type value is a fixed literal, so only rows stored with type_id exactly 'playlist'
        // match.
        String query = "Select * FROM " + TABLE_NAME_SELECTED + " WHERE " + TYPE + " = 'playlist' ";
        Cursor selectedIdCursor = db.rawQuery(query, null);

        String selectedPlaylistid;

        if (selectedIdCursor != null) {
            if (selectedIdCursor.moveToFirst()) {
                Log.e("WFSgetPlaylistIdSelected", "getPlaylistIdSelected: " + selectedIdCursor.getString(0));
                // Column 0 is item_id, given the two-column layout created in createSelectedTable;
                // only the first matching row is read.
                selectedPlaylistid = selectedIdCursor.getString(0);
                selectedIdCursor.close();
                closeDb();
                return selectedPlaylistid;
            }
            selectedIdCursor.close();
        }

        closeDb();
        return null;
    }

    /**
     * Re-creates Playlists after deleteAllPlaylist has dropped it; it does nothing when the table
     * is already there.
     */
    public void createPlaylistTable() {
        db = open("createPlaylistTable");
        if (db == null) return;

        if (isTableExists(TABLE_NAME_PLAYLIST)) {
            return;
        }

        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME_PLAYLIST + "("
                + PLAYLIST_ID + " TEXT PRIMARYKEY,"
                + PLAYLIST_URI + " TEXT ,"
                + PLAYLIST_NAME + " TEXT ,"
                + PLAYLIST_URICOVER + " TEXT ,"
                + PLAYLIST_OWNERID + " TEXT ,"
                + PLAYLIST_TOTAL + " INTEGER,"
                + PLAYLIST_ISSELECTED + " TEXT,"
                + PLAYLIST_COVER + " BLOB,"
                + PLAYLIST_COVER_COMPLETE + " BLOB" + ")";

        db.execSQL(CREATE_TABLE);
        closeDb();
    }

    /**
     * Unlike the other create methods, this one does not check for an existing table, so execSQL
     * throws if Playlists_temp is already present; dropping it with deleteAllPlaylist first avoids
     * that.
     */
    public void createPlaylistTempTable() {
        db = open("createPlaylistTempTable");
        if (db == null) return;

        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME_PLAYLIST_TEMP + "("
                + PLAYLIST_ID + " TEXT PRIMARYKEY,"
                + PLAYLIST_URI + " TEXT ,"
                + PLAYLIST_NAME + " TEXT ,"
                + PLAYLIST_URICOVER + " TEXT ,"
                + PLAYLIST_OWNERID + " TEXT ,"
                + PLAYLIST_TOTAL + " INTEGER ,"
                + PLAYLIST_ISSELECTED + " TEXT ,"
                + PLAYLIST_COVER + " BLOB ,"
                + PLAYLIST_COVER_COMPLETE + " BLOB" + ")";

        db.execSQL(CREATE_TABLE);

        closeDb();
    }

    /**
     * getUri, getCover and getCoverBitmap are dereferenced here, so each must be non-null; the
     * table argument is concatenated by insert's caller-chosen name and is expected to be one of
     * the playlist table constants.
     */
    public void addPlaylist(Playlist playl, String table) {
        db = open("addPlaylist");

        if (db == null) return;

        ContentValues values = new ContentValues();
        values.put(PLAYLIST_ID, playl.getId());
        values.put(PLAYLIST_URI, playl.getUri().toString());
        values.put(PLAYLIST_NAME, playl.getName());
        values.put(PLAYLIST_URICOVER, playl.getCover().toString());
        values.put(PLAYLIST_OWNERID, playl.getOwnerId());
        values.put(PLAYLIST_TOTAL, playl.getTotal());
        // The flag is stored as the text "true" or "false" and read back with
        // Boolean.parseBoolean.
        values.put(PLAYLIST_ISSELECTED, String.valueOf(playl.isSelected()));

        ByteArrayOutputStream byt = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect and the stored bytes decode
        // to the same pixels.
        playl.getCoverBitmap().compress(Bitmap.CompressFormat.PNG, 100, byt);
        byte[] img = byt.toByteArray();
        values.put(PLAYLIST_COVER, img);
        // Both cover columns receive the same bytes, so getAllPlaylist decodes the same image into
        // both bitmaps of a row.
        values.put(PLAYLIST_COVER_COMPLETE, img);
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
        // value is ignored here.
        db.insert(table, null, values);
        closeDb();
    }

    /**
     * Looks up one row of Playlists by id with a bound parameter; the blob columns 7 and 8 are not
     * read, so the returned Playlist carries no bitmaps.
     */
    public Playlist getPlaylistFromId(String id) {
        try {
            Playlist tmp = new Playlist();

            db = open("getPlaylistIdSelected");

            if (db == null) return null;

            if (!isTableExists(TABLE_NAME_PLAYLIST)) {
                Log.e("WFSgetPlaylistIdSelected", "table not exist");
                return null;
            }

            String query = "Select * FROM " + TABLE_NAME_PLAYLIST + " WHERE " + PLAYLIST_ID + " = ?";
            Cursor cursorPlaylistFromId = db.rawQuery(query, new String[]{String.valueOf(id)});

            if (cursorPlaylistFromId != null) {
                if (cursorPlaylistFromId.moveToFirst()) {
                    cursorPlaylistFromId.moveToFirst();

                    tmp.setId(cursorPlaylistFromId.getString(0));
                    tmp.setUri(Uri.parse(cursorPlaylistFromId.getString(1)));
                    tmp.setName(cursorPlaylistFromId.getString(2));
                    tmp.setCover(Uri.parse(cursorPlaylistFromId.getString(3)));
                    tmp.setOwnerId(cursorPlaylistFromId.getString(4));
                    // Total is read as text and parsed, e.g. a stored 25 comes back as "25" and
                    // then 25; a NULL total makes parseInt throw, which the catch turns into null.
                    tmp.setTotal(Integer.parseInt(cursorPlaylistFromId.getString(5)));
                    // parseBoolean returns true only for "true" ignoring case, so "false", any
                    // other text or NULL all give false.
                    tmp.setSelected(Boolean.parseBoolean(cursorPlaylistFromId.getString(6)));

                    cursorPlaylistFromId.close();
                    return tmp;
                }
                cursorPlaylistFromId.close();
            }

            closeDb();
            return null;
        } catch (Exception e) {
            Log.e("WFSDBERR", e.toString());
        }

        return null;
    }

    /**
     * Reads every row of the given table into Playlist objects, including both decoded cover
     * bitmaps; the table name is concatenated because SQL cannot bind table names, so it must be
     * one of the playlist table constants.
     */
    public List<Playlist> getAllPlaylist(String table) {
        String query = "Select * FROM " + table;

        db = open("getAllPlaylist");
        if (db == null) return null;

        Log.e("WFSgetAllPlaylist", "start");
        List<Playlist> returnlist;

        try {
            Cursor playlistCursor = db.rawQuery(query, null);

            // An empty table yields an empty list, while null means the handle could not be opened
            // or reading failed.
            returnlist = new ArrayList<>();

            if (playlistCursor != null) {
                if (playlistCursor.moveToFirst()) {
                    // The cursor is already on row 0, so each pass reads the current row and then
                    // moves, giving exactly getCount entries.
                    for (int i = 0; i < playlistCursor.getCount(); i++) {
                        final Playlist tmp = new Playlist();

                        tmp.setId(playlistCursor.getString(0));
                        tmp.setUri(Uri.parse(playlistCursor.getString(1)));
                        tmp.setName(playlistCursor.getString(2));
                        tmp.setCover(Uri.parse(playlistCursor.getString(3)));
                        tmp.setOwnerId(playlistCursor.getString(4));
                        tmp.setTotal(Integer.parseInt(playlistCursor.getString(5)));
                        tmp.setSelected(Boolean.parseBoolean(playlistCursor.getString(6)));

                        // A NULL blob makes getBlob return null and .length throw, so one row
                        // without a cover makes the whole call return null.
                        tmp.setBitmap(BitmapFactory.decodeByteArray(playlistCursor.getBlob(7), 0, playlistCursor.getBlob(7).length));
                        tmp.setCoverBitmapComplete(BitmapFactory.decodeByteArray(playlistCursor.getBlob(8), 0, playlistCursor.getBlob(8).length));

                        returnlist.add(tmp);
                        playlistCursor.moveToNext();
                    }
                }
                playlistCursor.close();
            }
        } catch (Exception e) {
            // On failure partial results are discarded and null is returned instead of the rows
            // read so far.
            Log.e("WFSgetAllPlaylist", e.toString() + "return null!!!!!");
            closeDb();
            return null;
        }

        closeDb();

        Log.e("WFSgetAllPlaylist", "return " + returnlist.size() + " playlists");
        return returnlist;
    }

    /**
     * Reads only the first row returned, without cover bitmaps; an empty table gives null, and a
     * rawQuery error is not caught here.
     */
    public Playlist getFirstPlaylist(String table) {
        db = open("getFirstPlaylist");

        if (db == null) return null;

        Log.e("WFSgetFirstPlaylist", "start");
        Cursor playlistCursor;
        String query = "Select * FROM " + table;

        query += " ASC LIMIT 1";
        playlistCursor = db.rawQuery(query, null);

        Playlist tmp = new Playlist();
        if (playlistCursor != null) {
            if (playlistCursor.moveToFirst()) {

                playlistCursor.moveToFirst();

                tmp.setId(playlistCursor.getString(0));
                tmp.setUri(Uri.parse(playlistCursor.getString(1)));
                tmp.setName(playlistCursor.getString(2));
                tmp.setCover(Uri.parse(playlistCursor.getString(3)));
                tmp.setOwnerId(playlistCursor.getString(4));
                tmp.setTotal(Integer.parseInt(playlistCursor.getString(5)));
                tmp.setSelected(Boolean.parseBoolean(playlistCursor.getString(6)));

                playlistCursor.close();
            } else {
                tmp = null;
                playlistCursor.close();
            }
        }

        closeDb();

        if (tmp != null)
            Log.e("WFSgetFirstPlaylist", "return " + tmp.getName());
        else
            Log.e("WFSgetFirstPlaylist", "return null!!!!!");
        return tmp;
    }

    /**
     * Dropping removes the table itself, not just its rows, so createPlaylistTable or
     * createPlaylistTempTable must run before the next addPlaylist on it.
     */
    public void deleteAllPlaylist(String table) {
        // The caller label is not used by open, so the text passed has no effect.
        db = open("getFirstPlaylist");
        if (db == null) return;
        db.execSQL("DROP TABLE IF EXISTS " + table);
        closeDb();
    }

    /**
     * Creates the same layout that onCreate builds for Traks, for use after deleteAllTracks has
     * dropped the table.
     */
    public void createTrackTable() {
        db = open("createTrackTable");
        if (db == null) return;

        if (isTableExists(TABLE_NAME_TRAKS)) {
            return;
        }

        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME_TRAKS + "("
                + TRACK_ID + " TEXT PRIMARYKEY,"
                + TRACK_ARTIST_NAME + " TEXT,"
                + TRACK_ARTIST_ID + " TEXT,"
                + TRACK_DURATION + " TEXT,"
                + TRACK_TITLE + " TEXT,"
                + TRACK_URI + " TEXT,"
                + TRACK_URICOVER + " TEXT,"
                + TRACK_URICOVERM + " TEXT,"
                + TRACK_HREF + " TEXT,"
                + TRACK_URI_PLAYLIST + " TEXT,"
                + TRACK_ADDED_AT + " TEXT,"
                + TRACK_ISSELECTED + " TEXT,"
                + TRACK_POSITION + " INTEGER,"
                + TRACK_COVER + " BLOB" + ")";

        db.execSQL(CREATE_TABLE);

        closeDb();
    }

    /**
     * Same columns in the same order as Traks, so moveDataInOriginalDB can copy rows between the
     * two with SELECT *.
     */
    public void createTrackTempTable() {
        db = open("createTrackTempTable");
        if (db == null) return;

        if (isTableExists(TABLE_NAME_TRAKS_TEMP)) {
            return;
        }

        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME_TRAKS_TEMP + "("
                + TRACK_ID + " TEXT PRIMARYKEY,"
                + TRACK_ARTIST_NAME + " TEXT,"
                + TRACK_ARTIST_ID + " TEXT,"
                + TRACK_DURATION + " TEXT,"
                + TRACK_TITLE + " TEXT,"
                + TRACK_URI + " TEXT,"
                + TRACK_URICOVER + " TEXT,"
                + TRACK_URICOVERM + " TEXT,"
                + TRACK_HREF + " TEXT,"
                + TRACK_URI_PLAYLIST + " TEXT,"
                + TRACK_ADDED_AT + " TEXT,"
                + TRACK_ISSELECTED + " TEXT,"
                + TRACK_POSITION + " INTEGER,"
                + TRACK_COVER + " BLOB" + ")";

        db.execSQL(CREATE_TABLE);

        closeDb();
    }

    /**
     * getBitmapCover must be non-null because compress is called on it; the position goes into the
     * INTEGER column and the selected flag is stored as "true" or "false".
     */
    public void addTrack(Track track, String table) {
        db = open("addTrack");
        if (db == null) return;

        ContentValues values = new ContentValues();

        values.put(TRACK_ID, track.getId());
        values.put(TRACK_ARTIST_NAME, track.getArtistName());
        values.put(TRACK_ARTIST_ID, track.getArtistId());
        values.put(TRACK_DURATION, track.getDuration());
        values.put(TRACK_TITLE, track.getTitle());
        values.put(TRACK_URI, track.getUri());
        values.put(TRACK_URICOVER, track.getUriCover());
        values.put(TRACK_URICOVERM, track.getUriCoverM());
        values.put(TRACK_HREF, track.getHref());
        values.put(TRACK_URI_PLAYLIST, track.getUriPlaylist());
        values.put(TRACK_ADDED_AT, track.getAdded_at());
        values.put(TRACK_POSITION, track.getPosition());
        values.put(TRACK_ISSELECTED, String.valueOf(track.isSelected()));

        ByteArrayOutputStream byt = new ByteArrayOutputStream();
        track.getBitmapCover().compress(Bitmap.CompressFormat.PNG, 100, byt);
        byte[] img = byt.toByteArray();
        values.put(TRACK_COVER, img);

        db.insert(table, null, values);
        closeDb();
    }

    /**
     * Returns null when the handle cannot be opened or p is null, and an empty list when no track
     * matches; a missing table makes rawQuery throw out of this method.
     */
    public List<Track> getTracksOfPlaylist(Playlist p, String table) {
        db = open("getTracksOfPlaylist");

        if (db == null) {
            return null;
        }

        if (p == null) {
            return null;
        }

        Log.e("WFSgetTracksOfPlaylist", "Start");
        Cursor trakCursor;

        String query = "Select * FROM " + table + " WHERE " + TRACK_URI_PLAYLIST + " = ?";
        // String.valueOf turns the playlist Uri into text, matching the TRACK_URI_PLAYLIST value
        // that addTrack stored from the track's playlist uri.
        trakCursor = db.rawQuery(query, new String[]{String.valueOf(p.getUri())});

        List<Track> returnMe = new ArrayList<>();

        if (trakCursor != null) {
            if (trakCursor.moveToFirst()) {
                for (int i = 0; i < trakCursor.getCount(); i++) {
                    // The Track constructor receives the cursor positioned on the current row and
                    // reads that row's columns.
                    returnMe.add(new Track(trakCursor));
                    trakCursor.moveToNext();
                }
            }
            trakCursor.close();
        }
        Log.e("WFSgetTracksOfPlaylist", "Return list of " + returnMe.size() + " traks");
        return returnMe;
    }

    /**
     * Drops the whole table, so createTrackTable or createTrackTempTable must run before tracks
     * are added to it again.
     */
    public void deleteAllTracks(String table) {
        db = open("deleteAllTracks");

        try {
            if (db == null) return;
            db.execSQL("DROP TABLE IF EXISTS " + table);
        } catch (Exception e) {
            // A failed drop is reported to the user through a toast on the application context;
            // execution then continues to closeDb.
            Toast.makeText(MyApllication.getContext(), "Error while refreshing Internal DB", Toast.LENGTH_LONG).show();
        }

        closeDb();
    }

    /**
     * Appends every row of from to to, matching columns by position, so both tables must have the
     * same column order, as each main and temp pair here does; rows already in to are kept.
     */
    public void moveDataInOriginalDB(String from, String to) {
        db = open("moveDataInOriginalDB");
        if (db == null) return;

        db.execSQL(" INSERT INTO " + to
                + " SELECT * FROM " + from);

        closeDb();
    }

    /**
     * Looks the name up in sqlite_master with a bound parameter; any error is logged and reported
     * as false, the same as a missing table.
     */
    public boolean isTableExists(String tableName) {
        boolean b = false;

        // This reassigns the shared db field, so the create and get methods that call it keep
        // working on the same handle afterwards.
        db = open("isTableExists");

        if (db == null) return false;

        try {
            String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(tableName)});

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    b = true;
                    cursor.close();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("WFSisTableExists", "error");
        }

        closeDb();

        return b;
    }

    /**
     * Shared by every method; each call to open either returns this handle or replaces it when it
     * is null or closed.
     */
    SQLiteDatabase db = null;

    /**
     * Synchronized so that two threads cannot both find db null and open two handles. If
     * getWritableDatabase throws, the error is logged and the previous value of db is returned,
     * which is null when no handle was opened before.
     */
    public synchronized SQLiteDatabase open(String caller) {
        try {
            if (db == null || db.isOpen() == false) {
                db = this.getWritableDatabase();
            }
        } catch (Exception e) {
            Log.e("WFSopenError", e.toString());
        }
        return db;
    }

    public synchronized void closeDb() {
        // The connection is intentionally kept open and reused between calls.
        if (db != null && db.isOpen()) {
        }
    }

    /**
     * With DATABASE_VERSION fixed at 1 this is not invoked; raising the version would leave
     * existing tables unchanged, because the body is empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}

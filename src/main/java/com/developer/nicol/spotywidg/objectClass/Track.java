package com.developer.nicol.spotywidg.objectClass;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.developer.nicol.spotywidg.DataBase.MyDBHandler;

/**
 * A track of a saved playlist, as stored in the Traks tables by MyDBHandler.addTrack.
 */
public class Track {

    private String id;
    private String artistName;
    private String artistId;
    private String duration;
    private String title;
    private String uri;
    private String uriCover;
    private String uriCoverM;
    private String href;
    private String uriPlaylist;
    private String added_at;
    private boolean selected;
    private int position;
    private Bitmap bitmapCover;

    /**
     * A track as WebApiRequest reads it from a playlist: duration in ms, uriPlaylist the playlist's
     * uri, position its index in the playlist, bitmapCover its album cover.
     */
    public Track(String id, String artistName, String artistId, String duration, String title, String uri,
                 String uriCover, String uriCoverM, String href, String uriPlaylist, String added_at, int position,
                 Bitmap bitmapCover) {
        this.id = id;
        this.artistName = artistName;
        this.artistId = artistId;
        this.duration = duration;
        this.title = title;
        this.uri = uri;
        this.uriCover = uriCover;
        this.uriCoverM = uriCoverM;
        this.href = href;
        this.uriPlaylist = uriPlaylist;
        this.added_at = added_at;
        this.position = position;
        this.bitmapCover = bitmapCover;
    }

    /**
     * Decodes the cursor's current row. Columns are looked up by name, not by position, because
     * the Traks table made by MyDBHandler.onCreate has no track_artist_id column while the one made
     * by createTrackTable (and the temp table) has it; a missing column reads as null.
     */
    public Track(Cursor cursor) {
        id = text(cursor, MyDBHandler.TRACK_ID);
        artistName = text(cursor, MyDBHandler.TRACK_ARTIST_NAME);
        artistId = text(cursor, MyDBHandler.TRACK_ARTIST_ID);
        duration = text(cursor, MyDBHandler.TRACK_DURATION);
        title = text(cursor, MyDBHandler.TRACK_TITLE);
        uri = text(cursor, MyDBHandler.TRACK_URI);
        uriCover = text(cursor, MyDBHandler.TRACK_URICOVER);
        uriCoverM = text(cursor, MyDBHandler.TRACK_URICOVERM);
        href = text(cursor, MyDBHandler.TRACK_HREF);
        uriPlaylist = text(cursor, MyDBHandler.TRACK_URI_PLAYLIST);
        added_at = text(cursor, MyDBHandler.TRACK_ADDED_AT);
        // Stored as the text "true" or "false", like the playlist flag.
        selected = Boolean.parseBoolean(text(cursor, MyDBHandler.TRACK_ISSELECTED));

        int i = cursor.getColumnIndex(MyDBHandler.TRACK_POSITION);
        if (i >= 0 && !cursor.isNull(i)) position = cursor.getInt(i);

        // The cover is a PNG blob; a NULL blob leaves the bitmap null.
        i = cursor.getColumnIndex(MyDBHandler.TRACK_COVER);
        byte[] img = i >= 0 ? cursor.getBlob(i) : null;
        if (img != null) bitmapCover = BitmapFactory.decodeByteArray(img, 0, img.length);
    }

    private static String text(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 ? null : cursor.getString(i);
    }

    public String getId() {
        return id;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getArtistId() {
        return artistId;
    }

    public String getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public String getUriCover() {
        return uriCover;
    }

    public String getUriCoverM() {
        return uriCoverM;
    }

    public String getHref() {
        return href;
    }

    public String getUriPlaylist() {
        return uriPlaylist;
    }

    public String getAdded_at() {
        return added_at;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getPosition() {
        return position;
    }

    public Bitmap getBitmapCover() {
        return bitmapCover;
    }
}

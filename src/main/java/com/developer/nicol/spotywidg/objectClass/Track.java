package com.developer.nicol.spotywidg.objectClass;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
     * Decodes the cursor's current row, read by position in the column order of
     * MyDBHandler.createTrackTable.
     */
    public Track(Cursor cursor) {
        id = cursor.getString(0);
        artistName = cursor.getString(1);
        artistId = cursor.getString(2);
        duration = cursor.getString(3);
        title = cursor.getString(4);
        uri = cursor.getString(5);
        uriCover = cursor.getString(6);
        uriCoverM = cursor.getString(7);
        href = cursor.getString(8);
        uriPlaylist = cursor.getString(9);
        added_at = cursor.getString(10);
        // Stored as the text "true" or "false", like the playlist flag.
        selected = Boolean.parseBoolean(cursor.getString(11));
        position = cursor.getInt(12);
        byte[] img = cursor.getBlob(13);
        bitmapCover = BitmapFactory.decodeByteArray(img, 0, img.length);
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

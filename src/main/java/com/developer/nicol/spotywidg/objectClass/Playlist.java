/*
 * Holds one playlist's fields behind plain getters and setters, plus two cover bitmaps and a track
 * list. Every field except the list is filled only through setters after the no-argument
 * constructor.
 */
package com.developer.nicol.spotywidg.objectClass;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spotify playlist as the screens, the widget and MyDBHandler see it. The cover bitmap set with
 * setBitmap is the one getCoverBitmap returns; the tracks list is never null.
 */
public class Playlist {

    private String id;
    private Uri uri;
    private String name;
    private Uri cover;
    private String ownerId;
    /**
     * Stays 0 until setTotal is called. Nothing here ties it to the size of tracks, so the two can
     * differ.
     */
    private int total;
    /**
     * False until setSelected(true) is called.
     */
    private boolean selected;
    private Bitmap coverBitmap;
    private Bitmap coverBitmapComplete;
    /**
     * Created with the object and never reassigned, so every getTracks call returns this same
     * list.
     */
    private List<Track> tracks = new ArrayList<>();

    /**
     * Leaves every field but tracks at null, 0 or false. Callers build the playlist up through the
     * setters.
     */
    public Playlist() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getCover() {
        return cover;
    }

    public void setCover(Uri cover) {
        this.cover = cover;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public void setBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    public void setCoverBitmapComplete(Bitmap coverBitmapComplete) {
        this.coverBitmapComplete = coverBitmapComplete;
    }

    /**
     * Returns the field itself, not a copy, so adding or removing tracks through the result
     * changes this playlist.
     */
    public List<Track> getTracks() {
        return tracks;
    }
}

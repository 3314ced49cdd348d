package com.developer.nicol.spotywidg.WidgetClass;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.developer.nicol.spotywidg.DataBase.MyDBHandler;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.objectClass.Playlist;
import com.developer.nicol.spotywidg.objectClass.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the widget's track list (listViewTrackWid): one row per track of the current playlist, the
 * playing one in the accent colour. A tap sends MyWidget's list template to MediaService with the
 * playlist's uri and the row's position, which plays the playlist from that track.
 */
public class MyWidgetRemoteViewsTrackService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new TrackFactory();
    }

    static class TrackFactory implements RemoteViewsFactory {

        private List<Track> tracks = new ArrayList<>();
        private String playingUri;

        @Override
        public void onCreate() {
            onDataSetChanged();
        }

        /**
         * Re-reads the current playlist, so a playlist tap or a save shows its tracks once the
         * widget notifies listViewTrackWid.
         */
        @Override
        public void onDataSetChanged() {
            Playlist playlist = MyApllication.getPlaylistFromId(MyApllication.getPlaylistId());
            List<Track> read = new MyDBHandler(MyApllication.getContext(), null, null, 1).getTracksOfPlaylist(playlist, MyDBHandler.TABLE_NAME_TRAKS);
            tracks = read != null ? read : new ArrayList<Track>();
            playingUri = MyApllication.getTrackUri();
        }

        @Override
        public void onDestroy() {
            tracks.clear();
        }

        @Override
        public int getCount() {
            return tracks.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Track track = tracks.get(position);
            RemoteViews row = new RemoteViews(MyApllication.getContext().getPackageName(), R.layout.widget_row_track);

            row.setTextViewText(R.id.rowTrackTitle, track.getTitle());
            row.setTextViewText(R.id.rowTrackArtist, track.getArtistName());
            if (track.getBitmapCover() != null)
                row.setImageViewBitmap(R.id.rowTrackCover, track.getBitmapCover());
            else
                row.setImageViewResource(R.id.rowTrackCover, R.drawable.coverbasewhite);

            boolean dark = MyApllication.getMyTheme() == MyApllication.MyTheme.DARK;
            int titleColor = dark ? Color.WHITE : Color.BLACK;
            if (track.getUri() != null && track.getUri().equals(playingUri))
                titleColor = ContextCompat.getColor(MyApllication.getContext(), R.color.colorAccent);
            row.setTextColor(R.id.rowTrackTitle, titleColor);
            row.setTextColor(R.id.rowTrackArtist, dark ? Color.LTGRAY : Color.GRAY);

            // MediaService.onReceive reads "uri" as a String and "position" as an int; the uri is
            // the playlist's, which getTracksOfPlaylist matched in track_uriPlaylist.
            Intent fillInIntent = new Intent();
            fillInIntent.putExtra("uri", track.getUriPlaylist());
            fillInIntent.putExtra("position", position);
            row.setOnClickFillInIntent(R.id.rowTrackLayout, fillInIntent);

            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}

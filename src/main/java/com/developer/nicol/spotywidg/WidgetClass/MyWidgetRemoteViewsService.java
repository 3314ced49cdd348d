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

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the widget's playlist list (listViewPlayWid): one row per playlist saved in the Playlists
 * table, the current one in the accent colour. A tap sends MyWidget's list template to
 * MediaService with the row's playlistID and playlistName.
 */
public class MyWidgetRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new PlaylistFactory();
    }

    static class PlaylistFactory implements RemoteViewsFactory {

        private List<Playlist> playlists = new ArrayList<>();
        private String currentId;

        @Override
        public void onCreate() {
            onDataSetChanged();
        }

        /**
         * Runs again after every notifyAppWidgetViewDataChanged on listViewPlayWid.
         */
        @Override
        public void onDataSetChanged() {
            List<Playlist> saved = new MyDBHandler(MyApllication.getContext(), null, null, 1).getAllPlaylist(MyDBHandler.TABLE_NAME_PLAYLIST);
            // getAllPlaylist gives null when the table cannot be read; the list is then empty.
            playlists = saved != null ? saved : new ArrayList<Playlist>();
            currentId = MyApllication.getPlaylistId();
        }

        @Override
        public void onDestroy() {
            playlists.clear();
        }

        @Override
        public int getCount() {
            return playlists.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Playlist playlist = playlists.get(position);
            RemoteViews row = new RemoteViews(MyApllication.getContext().getPackageName(), R.layout.widget_row_playlist);

            if (playlist.getCoverBitmap() != null)
                row.setImageViewBitmap(R.id.rowPlaylistCover, playlist.getCoverBitmap());
            else
                row.setImageViewResource(R.id.rowPlaylistCover, R.drawable.coverbasewhite);
            row.setTextViewText(R.id.rowPlaylistName, playlist.getName());

            int color = MyApllication.getMyTheme() == MyApllication.MyTheme.DARK ? Color.WHITE : Color.BLACK;
            if (playlist.getId() != null && playlist.getId().equals(currentId))
                color = ContextCompat.getColor(MyApllication.getContext(), R.color.colorAccent);
            row.setTextColor(R.id.rowPlaylistName, color);

            // The keys MediaService.onReceive reads; both are needed to change the playlist.
            Intent fillInIntent = new Intent();
            fillInIntent.putExtra("playlistID", playlist.getId());
            fillInIntent.putExtra("playlistName", playlist.getName());
            row.setOnClickFillInIntent(R.id.rowPlaylistLayout, fillInIntent);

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

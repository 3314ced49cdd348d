/*
 * Feeds a horizontal RecyclerView of playlists, one row per list entry, each showing the
 * playlist's name and cover in the app's current theme. Each bind reads the theme and the shared
 * Spotify remote at that moment. The cover is fetched through the remote's image API only while a
 * remote exists, and a tag check keeps a late result off a recycled row. Tapping a row asks
 * MediaService to play the playlist's URI and then closes the Library activity.
 */
package com.developer.nicol.spotywidg.Adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.developer.nicol.spotywidg.Activities.Library;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.Services.MediaService;
import com.developer.nicol.spotywidg.SpotifyAppRemoteManager;
import com.developer.nicol.spotywidg.objectClass.Playlist;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.ImageUri;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PlayListAdapterHorizontalWidget extends RecyclerView.Adapter<PlayListAdapterHorizontalWidget.MyViewHolder> {

    /**
     * Held as passed in, so changes the owner makes to this list show only after the adapter is
     * notified; its size drives getItemCount and the end-spacer checks.
     */
    private List<Playlist> playlists;


    /**
     * Looks up each row's child views once when the row is inflated, so binding only sets values
     * on them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView id;
        public TextView uri;
        public ImageView cover;
        public RelativeLayout linearLayout;
        public LinearLayout paddingRight;
        public LinearLayout paddingLeft;

        public RelativeLayout widget_background_lists;
        public CircleImageView circleImageView;


        public MyViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.namePlaylist);
            cover = (ImageView) view.findViewById(R.id.coverPlayList);
            linearLayout = (RelativeLayout) view.findViewById(R.id.layoutPlaylistconfiguration);

            paddingRight = (LinearLayout) view.findViewById(R.id.paddingRight);
            paddingLeft = (LinearLayout) view.findViewById(R.id.paddingLeft);

            widget_background_lists = (RelativeLayout) view.findViewById(R.id.widget_background_lists);
            circleImageView = (CircleImageView) view.findViewById(R.id.circleImageView);




        }
    }




    public PlayListAdapterHorizontalWidget(List<Playlist> playlists) {
        this.playlists = playlists;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with attachToRoot false applies the parent's layout params but leaves
        // attaching the row to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowplaylisthorizontalwidget, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final Playlist playlist = playlists.get(position);
        holder.name.setText(playlist.getName());
        final Uri cover = playlist.getCover();

        // The theme is read on every bind, so after a theme change only rows that are bound again
        // pick up the new colors.
        if(MyApllication.MyTheme.DARK == MyApllication.getMyTheme()){
            holder.name.setTextColor(Color.WHITE);
            holder.widget_background_lists.setBackgroundResource(R.drawable.playlist_horizontal_back_title_dark);
            holder.circleImageView.setImageResource(R.color.backgroundlight_darkmode);

        }else{
            holder.name.setTextColor(Color.BLACK);
            holder.widget_background_lists.setBackgroundResource(R.drawable.playlist_horizontal_back_title_light);
            holder.circleImageView.setImageResource(R.color.white);
        }


        // Position 0 shows the spacer named paddingRight and the last position shows paddingLeft;
        // with three items, row 0 gets one, row 2 gets the other and row 1 gets neither, while a
        // single item gets both. Both branches set visibility because holders are reused.
        if(position == 0){
            holder.paddingRight.setVisibility(View.VISIBLE);
        }else{
            holder.paddingRight.setVisibility(View.GONE);
        }

        if(position == playlists.size()-1){
            holder.paddingLeft.setVisibility(View.VISIBLE);
        }else{
            holder.paddingLeft.setVisibility(View.GONE);
        }


        // The remote may be null when no Spotify connection is held, and then the row keeps an
        // empty cover.
        SpotifyAppRemote mSpotifyAppRemote = SpotifyAppRemoteManager.getmSpotifyAppRemote();
        // The cover is cleared and tagged with this playlist's cover first, so a recycled holder
        // shows no earlier item's bitmap, also when no cover is requested for want of a connection.
        holder.cover.setImageDrawable(null);
        holder.cover.setTag(cover);
        if(mSpotifyAppRemote!= null) {
            // When a remote exists, the cover Uri must be non-null, since toString is called on it
            // here.
            ImageUri imageUri = new ImageUri(cover.toString());
            final CallResult<Bitmap> imageResult = mSpotifyAppRemote.getImagesApi().getImage(imageUri);
            // The callback writes only while the holder still shows this cover, so a slow result
            // can't land on a row that was rebound to another playlist meanwhile.
            imageResult.setResultCallback(new CallResult.ResultCallback<Bitmap>() {
                @Override
                public void onResult(Bitmap bitmap) {
                    // Get Bitmap here
                    if(holder.cover.getTag() == cover)
                        holder.cover.setImageBitmap(bitmap);
                }
            });
        }
        // Playback starts before the Library activity is closed; the listener captures this bind's
        // playlist, so binding the row again replaces it.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaService.playUriWithSdk(playlist.getUri().toString());
                Library.closeActivity();
            }
        });




    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }
}

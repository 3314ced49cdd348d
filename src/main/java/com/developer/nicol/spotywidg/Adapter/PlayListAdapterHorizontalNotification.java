/*
 * Shows playlists as a horizontal row of circular covers on the ManageNotificationPlaylists
 * screen. Rows read one static list shared by every instance and by the static helpers. After each
 * single add or remove, those helpers refresh that screen and call its setLayoutStopAddPlaylist.
 * Tapping a row removes its playlist from this list and passes it to
 * PlayListAdapterNotification.addItem. The theme changes only the name colour and the gradient
 * background.
 */
package com.developer.nicol.spotywidg.Adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.developer.nicol.spotywidg.Activities.ManageNotificationPlaylists;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.objectClass.Playlist;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PlayListAdapterHorizontalNotification extends RecyclerView.Adapter<PlayListAdapterHorizontalNotification.MyViewHolder> {

    /**
     * Static, so every instance and the static helpers share one list; the constructor replaces it
     * for all of them.
     */
    private static List<Playlist> playlists;

    public PlayListAdapterHorizontalNotification(List<Playlist> playlists) {
        this.playlists = playlists;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowplaylisthorizontal_notification, parent, false);

        return new MyViewHolder(itemView);
    }

    public static List<Playlist> getPlaylists() {
        return playlists;
    }

    public static void setPlaylists(List<Playlist> playlists) {
        PlayListAdapterHorizontalNotification.playlists = playlists;
    }

    /**
     * Empties the list in place without notifying, so the screen keeps stale rows until something
     * refreshes it.
     */
    public static void clear() {
        playlists.clear();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final Playlist playlist = playlists.get(position);


        // A null entry returns before any view is set, so a recycled holder keeps the content it
        // last showed.
        if(playlist==null){
            return;
        }
        holder.name.setText(playlist.getName());
        Uri cover = playlist.getCover();


        // Both branches set the name colour and gradient, so a recycled row never keeps the other
        // theme.
        if (MyApllication.MyTheme.DARK == MyApllication.getMyTheme()) {
            holder.name.setTextColor(Color.WHITE);
            holder.gradient_playlist.setBackgroundResource(R.drawable.playlist_notification_gradient_dark);
        } else {
            holder.name.setTextColor(Color.BLACK);
            holder.gradient_playlist.setBackgroundResource(R.drawable.playlist_notification_gradient_light);

        }


        // Position 0 shows paddingRight and the last position shows paddingLeft; with one playlist
        // both show, and middle rows hide both.
        if (position == 0) {
            holder.paddingRight.setVisibility(View.VISIBLE);
        } else {
            holder.paddingRight.setVisibility(View.GONE);
        }

        if (position == playlists.size() - 1) {
            holder.paddingLeft.setVisibility(View.VISIBLE);
        } else {
            holder.paddingLeft.setVisibility(View.GONE);
        }

        // The cover is a circular view filled by a target bound to it; binding a recycled row
        // again cancels its earlier load.
        Glide.with(MyApllication.getContext())
                .load(cover.toString())
                .asBitmap()
                .into(new BitmapImageViewTarget(holder.cover) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        holder.cover.setImageBitmap(resource);
                    }
                });
        //HORIZONTAL
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeItem refreshes this screen and updates its add-playlist layout before
                // PlayListAdapterNotification.addItem receives the playlist.
                PlayListAdapterHorizontalNotification.removeItem(playlist);
                PlayListAdapterNotification.addItem(playlist);
            }
        });

    }

    /**
     * Both single-item mutators refresh the list and then call setLayoutStopAddPlaylist, so that
     * layout is updated after every single change.
     */
    public static void removeItem(Playlist playlist) {
        playlists.remove(playlist);
        ManageNotificationPlaylists.notifyData();
        ManageNotificationPlaylists.setLayoutStopAddPlaylist();
    }

    /**
     * Appends at the end of the list, so an added playlist shows as the last cover.
     */
    public static void addItem(Playlist playlist) {
        playlists.add(playlist);
        ManageNotificationPlaylists.notifyData();
        ManageNotificationPlaylists.setLayoutStopAddPlaylist();

    }

    /**
     * Appends in order and refreshes only; unlike addItem, it does not call
     * setLayoutStopAddPlaylist.
     */
    public static void addItems(List<Playlist> items) {
        playlists.addAll(items);
        ManageNotificationPlaylists.notifyData();

    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }


    /**
     * Looks up the row views once per inflated row; the cover is the CircleImageView found under
     * coverPlayList_widg.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CircleImageView cover;
        public LinearLayout linearLayout;
        public LinearLayout paddingLeft, paddingRight;
        public LinearLayout gradient_playlist;

        public MyViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.namePlaylist);

            cover = (CircleImageView) view.findViewById(R.id.coverPlayList_widg);
            paddingRight = (LinearLayout) view.findViewById(R.id.paddingRight);
            paddingLeft = (LinearLayout) view.findViewById(R.id.paddingLeft);
            gradient_playlist = (LinearLayout) view.findViewById(R.id.gradient_playlist);
            linearLayout = (LinearLayout) view.findViewById(R.id.container);

        }


    }
}

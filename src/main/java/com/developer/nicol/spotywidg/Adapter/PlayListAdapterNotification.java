/*
 * Shows a vertical list of playlists, each with its name, owner, track count and cover in the
 * current theme, and moves a tapped playlist into the horizontal notification list. The backing
 * list is a static field, so every instance and the static helpers share one list, and the
 * constructor or setPlaylists replaces it for all of them. A tap removes the playlist here, adds
 * it to PlayListAdapterHorizontalNotification, then has ManageNotificationPlaylists refresh.
 * removeItem and addItem change the list without notifying, so callers must trigger that refresh
 * afterwards.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.developer.nicol.spotywidg.Activities.ManageNotificationPlaylists;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.objectClass.Playlist;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PlayListAdapterNotification extends RecyclerView.Adapter<PlayListAdapterNotification.MyViewHolder> {

    /**
     * Static and shared: onBindViewHolder, getItemCount and the static helpers all read whichever
     * list was assigned last.
     */
    private static List<Playlist> playlists;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView id;
        public TextView uri;
        public ImageView cover;
        public RelativeLayout linearLayout;
        public LinearLayout paddingBottom;
        public LinearLayout paddingTop;
        public LinearLayout backnumracks;
        public TextView totTracks;
        public TextView owner;

        public RelativeLayout widget_background_lists;
        public CircleImageView circleImageView;
        public CircleImageView circleImageViewButton;




         public MyViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.namePlaylist);
            cover = (ImageView) view.findViewById(R.id.coverPlayList);
            linearLayout = (RelativeLayout) view.findViewById(R.id.layoutPlaylistconfiguration);
            totTracks = (TextView) view.findViewById(R.id.totTracksVert);
            owner = (TextView) view.findViewById(R.id.owner);

            paddingTop = (LinearLayout) view.findViewById(R.id.paddingTop);
            paddingBottom = (LinearLayout) view.findViewById(R.id.paddingBottom);
            backnumracks = (LinearLayout) view.findViewById(R.id.backnumracks);

            widget_background_lists = (RelativeLayout) view.findViewById(R.id.widget_background_lists);
            circleImageView = (CircleImageView) view.findViewById(R.id.circleImageView);
            circleImageViewButton = (CircleImageView) view.findViewById(R.id.circleImageViewButton);




        }
    }




    /**
     * Assigning the static field here also points every other live instance at this list.
     */
    public PlayListAdapterNotification(List<Playlist> playlists) {
         PlayListAdapterNotification.playlists = playlists;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowplaylist, parent, false);

        return new MyViewHolder(itemView);
    }


    /**
     * Returns the shared list itself, so changes made through it affect what this adapter shows.
     */
    public static List<Playlist> getPlaylists() {
        return playlists;
    }

    public static void setPlaylists(List<Playlist> playlists) {
        PlayListAdapterNotification.playlists = playlists;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The owner id is shown after a fixed prefix, so an owner id of abc shows "Made By abc".
        final Playlist playlist = playlists.get(position);
        holder.name.setText(playlist.getName());
        holder.owner.setText("Made By " + playlist.getOwnerId());
        // Each branch sets the same seven properties, so a recycled row fully switches styles; the
        // dark track-count color is looked up through the application context's resources.
        if(MyApllication.MyTheme.DARK == MyApllication.getMyTheme()){
            holder.name.setTextColor(Color.WHITE);
            holder.owner.setTextColor(Color.WHITE);
            holder.widget_background_lists.setBackgroundResource(R.drawable.playlist_horizontal_back_title_lightdark);
            holder.circleImageView.setImageResource(R.color.backgroundverylight_darkmode);
            holder.circleImageViewButton.setImageResource(R.color.backgroundverylight_darkmode);
            holder.backnumracks.setBackgroundResource(R.drawable.slideactivity_background_contour_hint_dark);
            holder.totTracks.setTextColor(MyApllication.getContext().getResources().getColor(R.color.textcolor_inside_dark));
        }else{
            holder.name.setTextColor(Color.BLACK);
            holder.owner.setTextColor(Color.BLACK);
            holder.widget_background_lists.setBackgroundResource(R.drawable.playlist_horizontal_back_title_light);
            holder.circleImageView.setImageResource(R.color.white);
            holder.circleImageViewButton.setImageResource(R.color.white);
            holder.backnumracks.setBackgroundResource(R.drawable.gradientzamabuttonlightselected);
            holder.totTracks.setTextColor(Color.parseColor("#aaaaaa"));


        }

        final Uri cover = playlist.getCover();
        int total = playlist.getTotal();
        // A total of 12 gives "12 tracks".
        holder.totTracks.setText(String.valueOf(total).toString() + " tracks");

        // paddingTop shows only on row 0 and paddingBottom only on the last row, and a one-row
        // list shows both; rows whose position changes get the right spacers only once they are
        // bound again after notifyData.
        if(position == 0){
            holder.paddingTop.setVisibility(View.VISIBLE);
        }else{
            holder.paddingTop.setVisibility(View.GONE);
        }
        if(position == playlists.size()-1){
            holder.paddingBottom.setVisibility(View.VISIBLE);
        }else{
            holder.paddingBottom.setVisibility(View.GONE);
        }


        // Glide loads the cover asynchronously into the holder's cover view, cancelling its earlier
        // load; a null cover throws on toString before any request starts.
        Glide.with(MyApllication.getContext()).load(cover.toString()).asBitmap().into(new BitmapImageViewTarget(holder.cover) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                holder.cover.setImageBitmap(bitmap);
            }
        });


        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Move the playlist from this list to the horizontal notification list
                PlayListAdapterNotification.removeItem(playlist);
                PlayListAdapterHorizontalNotification.addItem(playlist);
                // Called after both lists have changed, so the refresh sees the playlist already
                // in its new list.
                ManageNotificationPlaylists.notifyData();



            }
        });
    }


    /**
     * List.remove(Object) drops the first element equal to the playlist and does nothing if none
     * matches; no refresh is sent.
     */
    public static void removeItem(Playlist playlist) {
        playlists.remove(playlist);
    }
    /**
     * Inserting at index 0 shifts every existing row down by one, and the caller must notify.
     */
    public static void addItem(Playlist playlist) {
        playlists.add(0, playlist);
    }
    /**
     * Appends after the existing rows and, unlike the single-item helpers, triggers the
     * ManageNotificationPlaylists refresh itself.
     */
    public static void addItems(List<Playlist> playlists) {
        PlayListAdapterNotification.playlists.addAll(playlists);
        ManageNotificationPlaylists.notifyData();
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

}

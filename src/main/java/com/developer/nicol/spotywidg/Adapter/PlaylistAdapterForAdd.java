/*
 * Lists playlists as targets for adding a track: each row shows the playlist's name, owner and
 * cover, and a tap sends its id to WebApiRequest's add-track request. As in the notification
 * adapter, the list lives in a static field that all instances share and that the constructor or
 * setPlaylists replaces. Theme colors are applied at the end of each bind, after the cover load
 * and click listener are set up.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.Services.WebApiRequest;
import com.developer.nicol.spotywidg.objectClass.Playlist;

import java.util.List;

import org.json.JSONException;

public class PlaylistAdapterForAdd extends RecyclerView.Adapter<PlaylistAdapterForAdd.MyViewHolder> {

    /**
     * Shared static list; getItemCount and the first and last spacer checks read it at bind time.
     */
    private static List<Playlist> playlists;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView id;
        public TextView uri;
        public ImageView cover;
        public LinearLayout linearLayout;
        public LinearLayout paddingBottom;
        public LinearLayout paddingTop;
        public TextView totTracks;
        public TextView owner;




        /**
         * Only the views this row layout needs are looked up; fields left unset stay null and must
         * not be touched while binding.
         */
        public MyViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.namePlaylist);
            cover = (ImageView) view.findViewById(R.id.coverPlayList);
            linearLayout = (LinearLayout) view.findViewById(R.id.layoutPlaylistconfiguration);
            owner = (TextView) view.findViewById(R.id.owner);

            paddingTop = (LinearLayout) view.findViewById(R.id.paddingTop);
            paddingBottom = (LinearLayout) view.findViewById(R.id.paddingBottom);





        }
    }




    public PlaylistAdapterForAdd(List<Playlist> playlists) {
         PlaylistAdapterForAdd.playlists = playlists;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowplaylistaddtrack, parent, false);

        return new MyViewHolder(itemView);
    }


    /**
     * Hands out the shared list itself, not a copy.
     */
    public static List<Playlist> getPlaylists() {
        return playlists;
    }

    public static void setPlaylists(List<Playlist> playlists) {
        PlaylistAdapterForAdd.playlists = playlists;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final Playlist playlist = playlists.get(position);
        holder.name.setText(playlist.getName());
        holder.owner.setText("Made By " + playlist.getOwnerId());
        final Uri cover = playlist.getCover();


        // Same spacer rule as the other vertical list: top on row 0, bottom on the last row, both
        // for a one-item list, and each branch resets the view for recycled rows.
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


        // The async cover load is bound to the row's cover view, so reusing the row cancels it.
        Glide.with(MyApllication.getContext()).load(cover.toString()).asBitmap().into(new BitmapImageViewTarget(holder.cover) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                holder.cover.setImageBitmap(bitmap);
            }
        });


        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is passed with false; a JSONException from building the request is only
                // printed, so a failed tap leaves nothing visible.
                try {
                    WebApiRequest.requestHttpHeadersAddTrackToPlaylist(playlist.getId(), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });






        // In dark mode the owner text color comes from resources through the application context,
        // while light mode uses fixed colors. Both branches set a background, so a recycled row
        // never keeps the other theme's drawable.
        if(MyApllication.MyTheme.DARK == MyApllication.getMyTheme()){
            holder.name.setTextColor(Color.WHITE);
            holder.owner.setTextColor(MyApllication.getContext().getResources().getColor(R.color.textcolor_inside_dark));
            holder.owner.setBackgroundResource(R.drawable.slideactivity_background_contour_hint_dark);

        }else{
            holder.name.setTextColor(Color.BLACK);
            holder.owner.setTextColor(Color.GRAY);
            holder.owner.setBackgroundResource(R.drawable.slideactivity_background_contour_hint_light);

        }



    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

}

/*
 * Shows playlists as a horizontal RecyclerView on the MyWidgetConfigureActivity screen, as the
 * counterpart of PlayListAdapter. Rows show a name and a Glide-loaded cover styled by the app
 * theme, with spacer views on the two end rows. Tapping a row removes its playlist from this
 * adapter's static list and inserts it at the front of PlayListAdapter's list. Each static mutator
 * except clear calls MyWidgetConfigureActivity.notifyData, so the screen refreshes after each of
 * those changes.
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
import com.developer.nicol.spotywidg.Activities.MyWidgetConfigureActivity;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.objectClass.Playlist;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PlayListAdapterHorizontal extends RecyclerView.Adapter<PlayListAdapterHorizontal.MyViewHolder> {

    /**
     * Static list shared by every instance, the static helpers and PlayListAdapter's tap handler;
     * the constructor overwrites it for all of them.
     */
    private static List<Playlist> playlists;

    public PlayListAdapterHorizontal(List<Playlist> playlists) {
        this.playlists = playlists;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowplaylisthorizontal, parent, false);

        return new MyViewHolder(itemView);
    }

    public static List<Playlist> getPlaylists() {
        return playlists;
    }

    /**
     * Stores the given list by reference, so later changes the caller makes to it reach this
     * adapter.
     */
    public static void setPlaylists(List<Playlist> playlists) {
        PlayListAdapterHorizontal.playlists = playlists;
    }

    /**
     * Empties the list in place, so anyone holding the same list reference sees it empty too; it
     * does not call notifyData.
     */
    public static void clear() {
        playlists.clear();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // getCover() must return non-null, since toString() is called on it for the load below.
        final Playlist playlist = playlists.get(position);

        holder.name.setText(playlist.getName());
        Uri cover = playlist.getCover();

        // Each branch sets every themed view, so a recycled holder never keeps the other theme's
        // colours.
        if (MyApllication.MyTheme.DARK == MyApllication.getMyTheme()) {
            holder.name.setTextColor(Color.WHITE);
            holder.widget_background_lists.setBackgroundResource(R.drawable.playlist_horizontal_back_title_lightdark);

            holder.circleImageView.setImageResource(R.color.backgroundverylight_darkmode);
            holder.circleImageViewButton.setImageResource(R.color.backgroundverylight_darkmode);
        } else {
            holder.name.setTextColor(Color.BLACK);
            holder.widget_background_lists.setBackgroundResource(R.drawable.playlist_horizontal_back_title_light);

            holder.circleImageView.setImageResource(R.color.white);
            holder.circleImageViewButton.setImageResource(R.color.white);
        }


        // Position 0 shows paddingRight and the last position shows paddingLeft; a single playlist
        // shows both, and middle rows hide both. The else branches reset recycled holders.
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

        // The load is tied to the cover view, so binding a recycled holder again cancels its
        // earlier load.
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
                // removeItem here calls notifyData, and PlayListAdapter.addItem inserts the
                // playlist at the front of the vertical list and updates the radio image.
                PlayListAdapterHorizontal.removeItem(playlist);
                PlayListAdapter.addItem(playlist);
            }
        });

    }

    public static void removeItem(Playlist playlist) {
        playlists.remove(playlist);
        MyWidgetConfigureActivity.notifyData();
    }

    /**
     * Appends at the end, unlike PlayListAdapter.addItem, which inserts at the front.
     */
    public static void addItem(Playlist playlist) {
        playlists.add(playlist);
        MyWidgetConfigureActivity.notifyData();

    }

    public static void addItems(List<Playlist> items) {
        playlists.addAll(items);
        MyWidgetConfigureActivity.notifyData();

    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }


    /**
     * Holds the row views looked up once per inflated row, so binding only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, id;
        public TextView uri;
        public ImageView cover;
        public RelativeLayout linearLayout;
        public LinearLayout paddingLeft, paddingRight;
        public CircleImageView circleImageView,circleImageViewButton;
        public RelativeLayout widget_background_lists;

        public MyViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.namePlaylist);

            cover = (ImageView) view.findViewById(R.id.coverPlayList);
            linearLayout = (RelativeLayout) view.findViewById(R.id.layoutPlaylistconfiguration);
            paddingRight = (LinearLayout) view.findViewById(R.id.paddingRight);
            paddingLeft = (LinearLayout) view.findViewById(R.id.paddingLeft);

            circleImageView = (CircleImageView) view.findViewById(R.id.circleImageView);
            circleImageViewButton = (CircleImageView) view.findViewById(R.id.circleImageViewButton);

            widget_background_lists = (RelativeLayout) view.findViewById(R.id.widget_background_lists);


        }


    }
}

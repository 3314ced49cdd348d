/*
 * Lists playlists in a vertical RecyclerView on the MyWidgetConfigureActivity screen and lets a
 * tap move a playlist into the list shown by PlayListAdapterHorizontal. Each row shows the name,
 * owner id, track count and a cover loaded with Glide, styled by the app theme, with spacer views
 * on the first and last rows. The rows read one static list shared by every instance and by the
 * static helpers, which PlayListAdapterHorizontal also calls. removeItem and addItem also update
 * the activity's radio-button image as the list empties or gains a playlist, so edits should go
 * through them rather than the raw list to keep that image in step.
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

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.MyViewHolder> {

    /**
     * Static and shared by every instance, the static helpers and PlayListAdapterHorizontal's tap
     * handler; the constructor replaces it for all of them.
     */
    private static List<Playlist> playlists;

    public PlayListAdapter(List<Playlist> playlists) {
        this.playlists = playlists;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowplaylist, parent, false);

        return new MyViewHolder(itemView);
    }

    public static List<Playlist> getPlaylists() {
        return playlists;
    }

    public static void setPlaylists(List<Playlist> playlists) {
        PlayListAdapter.playlists = playlists;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // getCover() must be non-null, since its toString() feeds the Glide load below.
        final Playlist playlist = playlists.get(position);

        holder.name.setText(playlist.getName());
        // Shows the owner id itself after the prefix, for example "Made By " followed by the id
        // string.
        holder.owner.setText("Made By " + playlist.getOwnerId());

        // Both branches set every themed view, because a recycled holder would otherwise keep the
        // previous theme's colours and backgrounds.
        if (MyApllication.MyTheme.DARK == MyApllication.getMyTheme()) {
            holder.name.setTextColor(Color.WHITE);
            holder.owner.setTextColor(Color.WHITE);
            holder.widget_background_lists.setBackgroundResource(R.drawable.playlist_horizontal_back_title_lightdark);

            holder.circleImageView.setImageResource(R.color.backgroundverylight_darkmode);
            holder.circleImageViewButton.setImageResource(R.color.backgroundverylight_darkmode);

            holder.backnumracks.setBackgroundResource(R.drawable.slideactivity_background_contour_hint_dark);
            holder.totTracks.setTextColor(MyApllication.getContext().getResources().getColor(R.color.textcolor_inside_dark));
        } else {
            holder.name.setTextColor(Color.BLACK);
            holder.owner.setTextColor(Color.BLACK);
            holder.widget_background_lists.setBackgroundResource(R.drawable.playlist_horizontal_back_title_light);

            holder.circleImageView.setImageResource(R.color.white);
            holder.circleImageViewButton.setImageResource(R.color.white);

            holder.backnumracks.setBackgroundResource(R.drawable.gradientzamabuttonlightselected);
            holder.totTracks.setTextColor(Color.parseColor("#aaaaaa"));
        }

        Uri cover = playlist.getCover();
        int total = playlist.getTotal();

        // Example: a total of 12 is shown as "12 tracks".
        holder.totTracks.setText(String.valueOf(total).toString() + " tracks");

        // Spacers pad only the first and last rows, and a single playlist shows both. With three
        // playlists, position 2 hides the top spacer and shows the bottom one. The else branches
        // reset recycled holders.
        if (position == 0) {
            holder.paddingTop.setVisibility(View.VISIBLE);
        } else {
            holder.paddingTop.setVisibility(View.GONE);
        }

        if (position == playlists.size() - 1) {
            holder.paddingBottom.setVisibility(View.VISIBLE);
        } else {
            holder.paddingBottom.setVisibility(View.GONE);
        }

        // Covers load into a target bound to the cover view, so binding a recycled holder again
        // cancels its earlier load.
        Glide.with(MyApllication.getContext())
                .load(cover.toString())
                .asBitmap()
                .into(new BitmapImageViewTarget(holder.cover) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        holder.cover.setImageBitmap(resource);
                    }
                });
        //VERTICAL
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the playlist: removeItem may set the radio image when this list becomes
                // empty, PlayListAdapterHorizontal.addItem appends it there and calls notifyData,
                // and the last call refreshes once more after both lists have changed.
                PlayListAdapter.removeItem(playlist);
                PlayListAdapterHorizontal.addItem(playlist);
                MyWidgetConfigureActivity.notifyData();
            }
        });

    }

    /**
     * List.remove matches by equals and leaves the list unchanged if nothing matches; a size of
     * zero after the call, even when nothing was removed, calls setImageradioButton(true).
     */
    public static void removeItem(Playlist playlist) {
        playlists.remove(playlist);
        if (playlists.size() == 0) {
            MyWidgetConfigureActivity.setImageradioButton(true);
        }
    }

    /**
     * Inserts at the front; after that the size is at least one, so setImageradioButton(false)
     * runs on every call. This method does not call notifyData itself.
     */
    public static void addItem(Playlist playlist) {
        playlists.add(0, playlist);
        if (playlists.size() != 0) {
            MyWidgetConfigureActivity.setImageradioButton(false);
        }
    }

    /**
     * Appends the items in their given order and refreshes the screen, without touching the radio
     * image.
     */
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
        public TextView name, totTracks, id, owner;
        public TextView uri;
        public ImageView cover;
        public RelativeLayout linearLayout;
        public LinearLayout paddingTop, paddingBottom;
        public LinearLayout backnumracks;
        public CircleImageView circleImageView, circleImageViewButton;
        public RelativeLayout widget_background_lists;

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
}

/*
 * Shows a playlist's tracks with title, artist and a rounded cover, and starts playback from the
 * tapped track. Covers load through Glide and are rounded before they are set. A tap starts
 * MediaService and then sends it the playlist URI together with the track's index.
 */
package com.developer.nicol.spotywidg.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.developer.nicol.spotywidg.Services.MediaService;
import com.developer.nicol.spotywidg.objectClass.ImageHelper;
import com.developer.nicol.spotywidg.objectClass.Track;

import java.util.List;

public class TracksAdapter extends RecyclerView.Adapter<TracksAdapter.MyViewHolder> {

    /**
     * Held as passed in; indexOf on this list supplies the index sent for playback, so its order
     * decides which position is requested.
     */
    private List<Track> traks;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView artist;
        public ImageView cover;
        public LinearLayout linearLayout;


        public MyViewHolder(View view) {
            super(view);

            artist = (TextView) view.findViewById(R.id.artistTrack);
            title = (TextView) view.findViewById(R.id.titleTrack);
            cover = (ImageView) view.findViewById(R.id.coverTrack);
            linearLayout = (LinearLayout) view.findViewById(R.id.layouttrack);


        }
    }




    public TracksAdapter(List<Track> traks) {
        this.traks = traks;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowtrack, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final Track track = traks.get(position);
        holder.title.setText(track.getTitle());
        holder.artist.setText(track.getArtistName());

        // A null cover string makes Uri.parse throw before any load starts.
        Uri uri=Uri.parse(track.getUriCover());
        Glide.with(MyApllication.getContext()).load(uri.toString()).asBitmap().into(new BitmapImageViewTarget(holder.cover) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // Each delivered bitmap is rounded through ImageHelper, with 5 as the second
                // argument, before it is set on the view.
                final Bitmap bitmap1 = ImageHelper.getRoundedCornerBitmap(bitmap, 5);
                holder.cover.setImageBitmap(bitmap1);
            }
        });

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service is started first, so it is running before sendCommandToPlayer is
                // called with NO_ACTION, the playlist URI and the index.
                Context ctx = MyApllication.getContext();
                Intent startIntent = new Intent(ctx, MediaService.class);
                ctx.startService(startIntent);
                // indexOf returns the first equal track, so if the list holds duplicates the
                // earlier one's index is sent, and it returns -1 if the track is no longer in the
                // list.
                MediaService.sendCommandToPlayer(MediaService.ACTION.NO_ACTION, track.getUriPlaylist().toString(), traks.indexOf(track), "");
            }
        });

    }

    @Override
    public int getItemCount() {
        return traks.size();
    }

}

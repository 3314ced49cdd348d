/*
 * Shows a sliding full-screen panel where the user can add the track that was current when it
 * opened, either to their saved library or to one of their own playlists. init reads the track URI
 * from the application and loads playlists from the local database. It keeps only the playlists
 * whose owner matches the current user and gives them to a RecyclerView adapter. Static fields
 * hold the activity, the views and the track URI, so code with no instance can read the URI
 * through getCurrTrackUri and dismiss the panel through closeActivity. applyTheme then sets dark
 * or light backgrounds and colours, and it needs the views looked up first.
 */
package com.developer.nicol.spotywidg.Activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.nicol.spotywidg.Adapter.PlaylistAdapterForAdd;
import com.developer.nicol.spotywidg.DataBase.MyDBHandler;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.objectClass.Playlist;
import com.klinker.android.sliding.SlidingActivity;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.Empty;

import java.util.ArrayList;
import java.util.List;

public class AddTrackToPlaylist extends SlidingActivity {
    /**
     * Set in init and read by closeActivity. Until init runs it stays null, so closeActivity does
     * nothing.
     */
    public static Activity activity;
    private static PlaylistAdapterForAdd mAdapter;
    public static ImageView musicalnote;
    public static TextView available_playlists,saved_tracks;
    public static LinearLayout container;
    public static LinearLayout savedTracks;
    public static RecyclerView recyclerViewPlayList;
    public static ImageView cover;
    public static TextView title;
    public static TextView artist;
    public static RelativeLayout LayoutPlaylist;
    public static CardView cardView;
    /**
     * Read once in init from the application. If the track changes while the panel is open, this
     * value does not change.
     */
    public static String currTrackUri;
    public static LinearLayout slideacitivity_background, slideactivity_drugger,slideactivity_background_contour_hint;
    public static TextView slideactivity_background_title;

    /**
     * Order matters here. setContent must run before any findViewById, and the theme views must be
     * looked up before applyTheme runs at the end.
     */
    public void init(Bundle savedInstanceState) {
        setContext(this);
        enableFullscreen();
        setContent(R.layout.activity_addtracktoplaylist);
        activity=this;
        currTrackUri=MyApllication.getTrackUri();
        container=(LinearLayout)findViewById(R.id.container);
        savedTracks=(LinearLayout)findViewById(R.id.savedTracks);


        //register an db handler
        MyDBHandler dbHandler=new MyDBHandler(MyApllication.getContext(),null,null,1);
        //Give to the dbHandler the table to use and take all the playlist in the list
        List<Playlist> list=dbHandler.getAllPlaylist("Playlists");
        //Take from the list only the playlist that are owned by the user
        List<Playlist> myPlaylistList= filterMyPlaylist(list);

        //If there is not owned playlist show to the user a notice
        TextView noPlaylist=(TextView)findViewById(R.id.noplaylist);
        // The adapter is still created below when the list is empty, so the notice shows above an
        // empty RecyclerView.
        if(myPlaylistList.size() == 0){
            noPlaylist.setVisibility(View.VISIBLE);
        }else{
            noPlaylist.setVisibility(View.GONE);
        }

        mAdapter=new PlaylistAdapterForAdd(myPlaylistList);
        recyclerViewPlayList=(RecyclerView)findViewById(R.id.playlistForAdd);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(MyApllication.getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerViewPlayList.setLayoutManager(layoutManager);
        recyclerViewPlayList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPlayList.setAdapter(mAdapter);


        // Tapping the area around the panel closes it the same way the back key does.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        savedTracks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remote is fetched at tap time, not at init, so a connection made after the
                // panel opened is still used.
                SpotifyAppRemote mSpotifyAppRemote=MyApllication.getSpotifyAppRemoteManager().getmSpotifyAppRemote();

                // With no remote the tap does nothing. No request is sent, no message is shown and
                // the panel stays open.
                if(mSpotifyAppRemote != null){
                    mSpotifyAppRemote.getUserApi().addToLibrary(currTrackUri).setResultCallback(new CallResult.ResultCallback<Empty>() {
                        @Override
                        public void onResult(Empty empty) {


                            // Runs only from the result callback. The toast and the close happen
                            // after the library call reports success, and the request itself
                            // returns at once.
                            Toast.makeText(MyApllication.getContext(),"Track added",Toast.LENGTH_LONG).show();
                            closeActivity();
                        }
                    });
                }

            }
        });

        slideacitivity_background=(LinearLayout)findViewById(R.id.slideacitivity_background);
        slideactivity_drugger=(LinearLayout)findViewById(R.id.slideactivity_background_drugger);
        slideactivity_background_title=(TextView)findViewById(R.id.slideactivity_background_title);
        saved_tracks=(TextView)findViewById(R.id.saved_tracks);
        musicalnote=(ImageView)findViewById(R.id.musicalnote);
        available_playlists=(TextView)findViewById(R.id.available_playlists);
        slideactivity_background_contour_hint=(LinearLayout)findViewById(R.id.slideactivity_background_contour_hint);


        // Must come after the lookups above, because applyTheme uses each of these fields without
        // a null check.
        applyTheme();
    }

    /**
     * Stores the context in the static field of DeviceActivity, not in a field of this class.
     */
    public static void setContext(Context context) {
        DeviceActivity.context = context;
    }

    public void applyTheme(){


        // Any theme other than DARK falls through to the light branch.
        if(MyApllication.MyTheme.DARK == MyApllication.getMyTheme() ){

            slideacitivity_background.setBackgroundResource(R.drawable.slideacitivity_background_dark);
            slideactivity_drugger.setBackgroundResource(R.drawable.widget_background_title_playlist_dark);
            slideactivity_background_title.setBackgroundResource(R.drawable.slideactivity_background_title_dark);
            slideactivity_background_title.setTextColor(Color.WHITE);
            saved_tracks.setTextColor(Color.WHITE);
            musicalnote.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.musicalnote_dark,null));
            available_playlists.setBackgroundResource(R.drawable.slideactivity_background_hint_dark);
            // In dark mode the hint colour comes from a colour resource, while in light mode a
            // fixed gray is used.
            available_playlists.setTextColor(MyApllication.getContext().getResources().getColor(R.color.textcolor_hint));
            slideactivity_background_contour_hint.setBackgroundResource(R.drawable.slideactivity_background_contour_hint_dark);
        }else{
            slideacitivity_background.setBackgroundResource(R.drawable.slideacitivity_background_light);
            slideactivity_drugger.setBackgroundResource(R.drawable.widget_background_title_playlist_light);
            slideactivity_background_title.setBackgroundResource(R.drawable.slideactivity_background_title_light);
            slideactivity_background_title.setTextColor(Color.BLACK);
            saved_tracks.setTextColor(Color.BLACK);
            musicalnote.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.musicalnote_light,null));
            available_playlists.setBackgroundResource(R.drawable.slideactivity_background_hint_light);
            available_playlists.setTextColor(Color.GRAY);
            slideactivity_background_contour_hint.setBackgroundResource(R.drawable.slideactivity_background_contour_hint_light);

        }

    }

    /**
     * Static so that other code, such as the playlist adapter, can close the panel after an add
     * without holding a reference to it. It goes through onBackPressed, so it acts the same as the
     * back key.
     */
    public static void closeActivity(){
        if(activity!=null){
            activity.onBackPressed();
        }
    }

    public static String getCurrTrackUri() {
        return currTrackUri;
    }

    /**
     * Keeps the input order and returns a new list, leaving the input list unchanged. For example,
     * if owners are A, B, A and the user id is A, it returns the first and third playlists. An
     * empty input returns an empty list.
     */
    public static List<Playlist> filterMyPlaylist(List<Playlist> listOfPlayLists){
        List<Playlist> myPlayList=new ArrayList<>();

        for(int i=0;i<listOfPlayLists.size();i++){
            if(listOfPlayLists.get(i).getOwnerId().equals(MyApllication.User.getNameId())){
                myPlayList.add(listOfPlayLists.get(i));
            }
        }

        return myPlayList;
    }



}

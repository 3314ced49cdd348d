/*
 * Lets the user pick playlists for the notification, moving them from a vertical list of playlists
 * read from the database's Playlists table into a horizontal list of chosen ones. onCreate builds
 * both RecyclerViews, then movePlaylistInit moves the stored notification playlists into the
 * horizontal list, and applyTheme colours the screen. Views, adapters and lists are all static
 * fields, so the static methods reach the current screen without an instance. The add button saves
 * the horizontal list, refreshes the notification and closes the activity.
 */
package com.developer.nicol.spotywidg.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.developer.nicol.spotywidg.Adapter.PlayListAdapterHorizontalNotification;
import com.developer.nicol.spotywidg.Adapter.PlayListAdapterNotification;
import com.developer.nicol.spotywidg.DataBase.MyDBHandler;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.objectClass.Playlist;

import java.util.ArrayList;
import java.util.List;

public class ManageNotificationPlaylists extends AppCompatActivity {
    /**
     * Static, so these keep their values between activity instances; each onCreate reassigns the
     * views and adapters before the static methods use them.
     */
    private static RecyclerView recyclerViewPlayList;
    private static RecyclerView recyclerViewPlayListHorizontal;
    private static PlayListAdapterNotification mAdaptervrtical;
    private static PlayListAdapterHorizontalNotification mAdapterHorizontal;
    private static List<Playlist> playlistsHorizontal=new ArrayList<>();
    private static List<Playlist> playlistsVertical=new ArrayList<>();
    private static FloatingActionButton floatingActionButton;
    private static LinearLayout layout_stop_add_playlist;
    private static RelativeLayout background;
    private static CardView layoutBottom;
    private static TextView added_playlists;
    private static TextView tap_to_add;
    private static TextView name_app_notification;
    private static ImageView icon_notification;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_notification_playlists);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //clear lists when the activity is reloaded
        playlistsVertical.clear();
        // The horizontal list object is reused by the new horizontal adapter below, so without
        // clearing it the picks from an earlier visit would show again and be saved by the add
        // button.
        playlistsHorizontal.clear();

        // Overlay shown by setLayoutStopAddPlaylist once four playlists are chosen; its empty
        // click listener takes the taps meant for the vertical list beneath it.
        layout_stop_add_playlist=(LinearLayout)findViewById(R.id.layout_stop_add_playlist);
        layout_stop_add_playlist.setOnClickListener(new View.OnClickListener() {
            @Override//Just to be sure that user not click on what there is below floating action
            public void onClick(View view) {

            }
        });


        //Initialized floating action button and set the visibility
        floatingActionButton=(FloatingActionButton)findViewById(R.id.add_button);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before Setting.updateNotification is called and before
                // finish closes the screen.
                MyApllication.setNotificationPlaylist(playlistsHorizontal);
                Setting.updateNotification();
                finish();
            }
        });

        //Get all playlists
        playlistsVertical=new MyDBHandler(MyApllication.getContext(),null,null,1).getAllPlaylist("Playlists");
        // When the handler returns null, onCreate stops here, so the adapters, movePlaylistInit
        // and applyTheme are never run for this screen.
        if(playlistsVertical==null){//verify the sistem dont has playlist
            return;
        }

        //set the vertical adapter list for view the playlist gived in input
        recyclerViewPlayList = (RecyclerView)findViewById(R.id.MyPlaylist_configuration);
        mAdaptervrtical = new PlayListAdapterNotification(playlistsVertical);// set the vertical adapter list for view the playlist gived in input
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyApllication.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerViewPlayList.setLayoutManager(mLayoutManager);
        recyclerViewPlayList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPlayList.setAdapter(mAdaptervrtical);

        //set the orrizontal adapter list for view the playlist that was been selected from vertical lis
        recyclerViewPlayListHorizontal = (RecyclerView)findViewById(R.id.MyPlaylistHorizontal_configuration);
        mAdapterHorizontal = new PlayListAdapterHorizontalNotification(playlistsHorizontal);
        LinearLayoutManager mLayoutManagerHorizontal = new LinearLayoutManager(MyApllication.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPlayListHorizontal.setLayoutManager(mLayoutManagerHorizontal);
        recyclerViewPlayListHorizontal.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPlayListHorizontal.setAdapter(mAdapterHorizontal);

        tap_to_add=(TextView)findViewById(R.id.tap_to_add);
        name_app_notification=(TextView)findViewById(R.id.name_app_notification);
        added_playlists=(TextView)findViewById(R.id.added_playlists);
        layoutBottom=(CardView)findViewById(R.id.layoutBottom);
        background=(RelativeLayout) findViewById(R.id.background);
        icon_notification=(ImageView)findViewById(R.id.icon_notification);

        // Must follow the creation of both adapters, because movePlaylistInit calls
        // notifyDataSetChanged on them. applyTheme must follow the findViewById calls above it.
        movePlaylistInit();
        applyTheme();

    }

    //method that notify the change for the adapter
    public static void notifyData(){
        // Refreshes both lists, then shows the add button only while at least one playlist is
        // chosen, so an empty selection cannot be saved from here. The null check covers a call
        // made before onCreate has set the button.
        mAdaptervrtical.notifyDataSetChanged();
        mAdapterHorizontal.notifyDataSetChanged();

        //set visibility for the add floating button aqordin to clicked item present in the horizontal list playlist
        if(playlistsHorizontal.size()>0&&floatingActionButton!=null){
            floatingActionButton.setVisibility(View.VISIBLE);
        }else if(floatingActionButton!=null){
            floatingActionButton.setVisibility(View.GONE);
        }
    }

    public static void movePlaylistInit(){
        // Number of stored notification playlists. Only indices 0 to 3 are checked below, so a
        // count of 6 still moves at most four. A count of 2 checks indices 0 and 1 only.
        int num= MyApllication.getNotificationPlaylistSize();
        Log.e("WFSmovePlaylistInit","NotificationPlaylists size: "+num);
        if(num>0){
            // Looks up the stored entry at this index against the vertical list. A null result is
            // skipped, so nothing is moved for it.
            Playlist playlist= MyApllication.getNotificationPlaylist(playlistsVertical,0);
           if(playlist!=null){
               // Each found playlist is passed to removeItem on the vertical adapter class and
               // then to addItem on the horizontal one.
               PlayListAdapterNotification.removeItem(playlist);
               PlayListAdapterHorizontalNotification.addItem(playlist);
           }
        }

        if(num>1){
            Playlist playlist= MyApllication.getNotificationPlaylist(playlistsVertical,1);
            if(playlist!=null){
                PlayListAdapterNotification.removeItem(playlist);
                PlayListAdapterHorizontalNotification.addItem(playlist);
            }
        }
        if(num>2){
            Playlist playlist= MyApllication.getNotificationPlaylist(playlistsVertical,2);
            if(playlist!=null){
                PlayListAdapterNotification.removeItem(playlist);
                PlayListAdapterHorizontalNotification.addItem(playlist);
            }
        }
        if(num>3){
            Playlist playlist= MyApllication.getNotificationPlaylist(playlistsVertical,3);
            if(playlist!=null){
                PlayListAdapterNotification.removeItem(playlist);
                PlayListAdapterHorizontalNotification.addItem(playlist);
            }
        }
        // One refresh for both lists after all the moves, rather than one after each move.
        mAdaptervrtical.notifyDataSetChanged();
        mAdapterHorizontal.notifyDataSetChanged();
    }

    //set the visibility of layout containing the option not selectable when the list playlist gived in output contain already 4 playlists
    public static void setLayoutStopAddPlaylist(){
        Log.e("WFSsetLStopAddPlaylist","start");

        // Returns early when no screen has set the overlay yet.
        if(layout_stop_add_playlist==null){
            return;
        }

        Log.e("WFSsetLStopAddPlaylist","playlistsHorizontal.size(): "+playlistsHorizontal.size());
        // The overlay appears at four chosen playlists. For example, a size of 3 hides it and a
        // size of 4 shows it.
        if(playlistsHorizontal.size()<4){
            layout_stop_add_playlist.setVisibility(View.GONE);
        }else{
            layout_stop_add_playlist.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Dark theme takes its backgrounds from colour resources, while the light theme uses fixed
     * greys. The icon is swapped for its black variant in light mode. All views touched here must
     * already be found in onCreate.
     */
    public static void applyTheme(){
        if(MyApllication.MyTheme.DARK==MyApllication.getMyTheme()){

            layoutBottom.setCardBackgroundColor(MyApllication.getContext().getResources().getColor(R.color.backgroundlight_darkmode));
            added_playlists.setTextColor(Color.WHITE);
            tap_to_add.setTextColor(Color.WHITE);
            background.setBackgroundColor(MyApllication.getContext().getResources().getColor(R.color.background_darkmode));
            name_app_notification.setTextColor(Color.WHITE);
            icon_notification.setImageResource(R.drawable.playlist);
        }else{

            layoutBottom.setCardBackgroundColor(Color.parseColor("#eeeeee"));
            added_playlists.setTextColor(Color.BLACK);
            tap_to_add.setTextColor(Color.BLACK);
            background.setBackgroundColor(Color.parseColor("#dddddd"));
            name_app_notification.setTextColor(Color.BLACK);
            icon_notification.setImageResource(R.drawable.playlist_black);
        }
    }
}

package com.developer.nicol.spotywidg.Activities;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.developer.nicol.spotywidg.Adapter.PlayListAdapter;
import com.developer.nicol.spotywidg.Adapter.PlayListAdapterHorizontal;
import com.developer.nicol.spotywidg.DataBase.MyDBHandler;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.Services.WebApiRequest;
import com.developer.nicol.spotywidg.objectClass.Playlist;
import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.spotify.sdk.android.authentication.AuthenticationRequest;
import com.spotify.sdk.android.authentication.AuthenticationResponse;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget setup screen: it signs the user in with Spotify, fills a vertical list of playlists and a
 * horizontal list of picks, then downloads the tracks of the picks.
 */
public class MyWidgetConfigureActivity extends Activity {

    public static Activity fa;
    private static List<Playlist> playlistsHorizontal=new ArrayList<>();
    private static List<Playlist> playlistsHorizontaJustSaved=new ArrayList<>();
    private static List<Playlist> playlistsSaved=new ArrayList<>();
    private static RecyclerView recyclerViewPlayList;
    private static RecyclerView recyclerViewPlayListHorizontal;
    private static PlayListAdapter mAdapter;
    private static PlayListAdapterHorizontal mAdapterHorizontal;
    private static LinearLayout selectallLayout;
    private static boolean ischecked=false;
    private static TextView selectall;
    private static FloatingActionButton floatingActionButton;
    private static LinearLayout floatingActionButtonRefresh;
    private static CardView cardView;
    private static ProgressBar progressBar;
    private static TextView numPlaylistLoaded;
    private static Intent intent;
    private final String REDIRECT_URI = "my.spot.app://other";
    private static LinearLayout layoutBottom;
    private static TextView added_playlists;
    private static TextView tap_to_add;
    private static LinearLayout background;
    private static int mAppWidgetId;


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Reset on every create; if the launching intent carries no widget id it stays -1, and if
        // the extras lack the key it becomes INVALID_APPWIDGET_ID.
        mAppWidgetId = -1;
        fa=this;
        Fabric.with(this,new Crashlytics());

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.my_widget_configure);

        //Initialized floating action button and set on click listener
        floatingActionButton=(FloatingActionButton)findViewById(R.id.add_button);
        floatingActionButton.setOnClickListener(mOnClickListener);

        //Initialized the refresh float action button.
        //For play playlists again but not take the playlist from spotify
        //the user can choose the playlists that want to play
        floatingActionButtonRefresh=(LinearLayout) findViewById(R.id.add_buttonrefresh);
        floatingActionButtonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs onCreate again on this same instance to rebuild the screen; the static
                // lists keep their content over this rebuild.
                onCreate(icicle);//reconstruct activity
            }
        });

        //Initialized TextView for set click or not click
        selectall=(TextView)findViewById(R.id.selectall);

        //Initialized layout for setOnclicklistener
        selectallLayout=(LinearLayout)findViewById(R.id.selectallL);

        //Initialized cardview, used as progress bar circle
        cardView=(CardView)findViewById(R.id.cardview);
        cardView.setBackgroundResource(R.drawable.gradientzamablue);

        //Initialized textview that containig the string to be shown in the progressbar circle
        numPlaylistLoaded=(TextView)findViewById(R.id.numberOfPlaylistLoaded);

        //Initialized the progressbar
        progressBar=(ProgressBar)findViewById(R.id.progressCircle);


        //Initialized resource
        Resources res=getResources();
        //set progressbar style
        progressBar.setProgressDrawable(res.getDrawable(R.drawable.progressbar));


        //Set color at the progress bar
        progressBar .getProgressDrawable().setColorFilter(MyApllication.getContext().getResources().getColor(
                R.color.colorAccentYellow), PorterDuff.Mode.SRC_IN);


        //set on click listener at selectallLayout.
        //When user click on layout and is set the check ImageButton set all the playlist
        //if there are in the list removing and add all ina few moment
        selectallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ischecked){
                    // Select all copies the vertical list before emptying it, so the copy still
                    // holds the items when they are added to the horizontal list. Remove all
                    // mirrors this; an empty source list leaves the toggle as it is.
                    if(PlayListAdapter.getPlaylists().size()!=0){
                        //for first add all the vertical list on horizontal,
                        //delete them from vertical list and notify the data change
                        List<Playlist> pl=new ArrayList<Playlist>(PlayListAdapter.getPlaylists());
                        PlayListAdapter.setPlaylists(new ArrayList<Playlist>());
                        PlayListAdapterHorizontal.addItems(pl);
                        setImageradioButton(true);
                        ischecked=true;
                    }
                }else {
                    if(PlayListAdapterHorizontal.getPlaylists().size()!=0){
                        //for first add all the horizontal list on vertical,
                        //delete them from horizontal list and notify the data change
                        List<Playlist> pl=new ArrayList<Playlist>(PlayListAdapterHorizontal.getPlaylists());
                        PlayListAdapterHorizontal.clear();
                        PlayListAdapter.addItems(pl);
                        setImageradioButton(false);
                        ischecked=false;
                    }
                }
                notifyData();
            }
        });

        //Initialized the class for the spotify login and keep the id of teh widget in case there are more widget at this time
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        //Initialized the RecyclerView elements
        recyclerViewPlayList = (RecyclerView) findViewById(R.id.MyPlaylist_configuration);
        recyclerViewPlayListHorizontal = (RecyclerView) findViewById(R.id.MyPlaylistHorizontal_configuration);


        //take playlist from db that is present in playlist table
        playlistsHorizontal=new MyDBHandler(MyApllication.getContext(),null,null,1).getAllPlaylist("Playlists");

        //set the var for the requist of web api
        //code
        AuthenticationRequest.Builder builder = new AuthenticationRequest.Builder("YOUR_CLIENT_ID", AuthenticationResponse.Type.CODE, REDIRECT_URI);
        builder.setScopes(new String[]{"user-read-private", "playlist-read", "playlist-read-private", "streaming","user-read-playback-state","user-modify-playback-state",
                "playlist-modify-public","playlist-modify-private"});


        // Request code 1138 must match the check in onActivityResult, or the login reply is
        // ignored.
        AuthenticationClient.openLoginActivity(this, 1138,
                new AuthenticationRequest.Builder("YOUR_CLIENT_ID",AuthenticationResponse.Type.CODE, REDIRECT_URI)
                        .setScopes(new String[]{"user-read-private", "playlist-read", "playlist-read-private", "streaming","user-read-playback-state","user-modify-playback-state",
                                "playlist-modify-public","playlist-modify-private"})
                        .build());



        //initilized layout and text view for change the background
        layoutBottom=(LinearLayout)findViewById(R.id.layoutBottom);
        added_playlists=(TextView)findViewById(R.id.added_playlists);
        tap_to_add=(TextView)findViewById(R.id.tap_to_add);
        background=(LinearLayout)findViewById(R.id.background);


        applyTheme();
    }

    public static void applyTheme(){
        if(MyApllication.MyTheme.DARK==MyApllication.getMyTheme()){
            layoutBottom.setBackgroundColor(MyApllication.getContext().getResources().getColor(R.color.backgroundlight_darkmode));
            added_playlists.setTextColor(Color.WHITE);
            selectall.setTextColor(Color.WHITE);
            tap_to_add.setTextColor(Color.WHITE);
            background.setBackgroundColor(MyApllication.getContext().getResources().getColor(R.color.background_darkmode));
        }else{
            layoutBottom.setBackgroundColor(Color.parseColor("#eeeeee"));
            added_playlists.setTextColor(Color.BLACK);
            selectall.setTextColor(Color.BLACK);
            tap_to_add.setTextColor(Color.BLACK);
            background.setBackgroundColor(Color.parseColor("#dddddd"));
        }
    }

    //onActivityResult method is called after the activity start for a result. In this case the login activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //save the intent

        MyWidgetConfigureActivity.intent=intent;
        super.onActivityResult(requestCode,resultCode,intent);
        if (requestCode == 1138) {
            AuthenticationResponse response = AuthenticationClient.getResponse(resultCode, getIntentOnactWidg());
            if(response.getAccessToken()==null){
                response=AuthenticationClient.getResponse(resultCode, getIntentOnactWidg());
            }

            // The auth code from the reply is stored before asking for the first token; any
            // failure of that request is only logged.
            MyApllication.User.setCODE(response.getCode());
            try {

                WebApiRequest.requestHttpHeadersNewTokenInit(MyApllication.getClientId());
            } catch (Exception e) {
                Log.e("WFSreqNewTokenInit","error");
                e.printStackTrace();
            }
        }
    }
    @Override//Override method for managing the back button pressed on the Login activity
    public void onBackPressed() {//Used because widget is an application not an activity
        // finish comes first so the screen closes as well as running the normal back handling.
        finish();
        super.onBackPressed();
    }
    //return the intent
    public static Intent getIntentOnactWidg(){
        return MyWidgetConfigureActivity.intent;
    }

    /**
     * Returns the items of pl whose id matches an id in plR, in the order of pl; the result is
     * empty when plR is empty. Entries in plR with a null id are skipped, but a null id in pl
     * would throw.
     */
    public static List<Playlist> restoreHorizontalList(List<Playlist> pl,List<Playlist> plR){
        //list with all playlists in vertical list and all playlist playlist not saved
        List<Playlist> temp=new ArrayList<>();

        //i check if there playlists saved, if  not i don't try to restore playlists
        if(plR.size()!=0) {
            for (Playlist playlist : pl) {
                for (Playlist playlist1 : plR) {
                    if(playlist1.getId()!=null){//controll asncro task not finish when alist is capied.
                        if (playlist.getId().equals(playlist1.getId())) {//estract the playlist in the horizontal adapter
                            temp.add(playlist);
                        }
                    }
                }
            }
        }
        return temp;
    }

    /**
     * Matches are gathered in a separate list and removed after the loop, because removing from pl
     * while iterating it would throw a ConcurrentModificationException. pl itself is changed and
     * returned.
     */
    public static List<Playlist> remuvePlaylistFromListPresentInHorizontal(List<Playlist> pl){
        List<Playlist> temp=new ArrayList<>();//i create temp list because if i iterate and remuve
        //from pl there is an error
        if(playlistsHorizontal.size()!=0){
            for (Playlist playlist : pl) {
                for (Playlist playlist1 : playlistsHorizontal) {
                    if (playlist.getId().equals(playlist1.getId())){
                        temp.add(playlist);
                    }
                }
            }
            pl.removeAll(temp);
        }
        return pl;
    }

    //Method that make greade the playlist and set the view that eserting at the syste
    public static void notifyPlaylist(List<Playlist> pl){

        //i do work only when horizontal list have elements
        if(playlistsHorizontal.size()!=0){

            //list with all playlists in horizontal adapter
            List<Playlist> plR=new ArrayList<>(playlistsHorizontal);

            //restore all playlist in horizontal list, after recived new playlist.
            //it is very useful for example for not selecting again the user playlists that user have already selected in other activity
            playlistsHorizontal.clear();
            // The cleared list is replaced with a new one, so any adapter holding the old list no
            // longer sees the horizontal picks.
            playlistsHorizontal=restoreHorizontalList(pl,plR);

            //while there are playlist in list i need to remuve the playlist
            // present in PlayListAdapterHorizontal to PlayListAdapter because arrive new playlist.
            //if there aren't this rimuvable is already done
            pl=remuvePlaylistFromListPresentInHorizontal(pl);
        }

        //set the data for the list pl and set the list as vetical list
        mAdapter = new PlayListAdapter(pl);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyApllication.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerViewPlayList.setLayoutManager(mLayoutManager);
        recyclerViewPlayList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPlayList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        //Horizontal adapter
        mAdapterHorizontal = new PlayListAdapterHorizontal(playlistsHorizontal);
        LinearLayoutManager mLayoutManagerHorizontal = new LinearLayoutManager(MyApllication.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPlayListHorizontal.setLayoutManager(mLayoutManagerHorizontal);
        recyclerViewPlayListHorizontal.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPlayListHorizontal.setAdapter(mAdapterHorizontal);

        //set variable for remove on restart
        playlistsSaved.addAll(playlistsHorizontal);//var used for reconstruction after call onCreate
        //to avoid remuove playlist already selected by user
        //set the radioButton to true if list in input is empty. list is empty when user has all playlist saved
        if(pl.size()==0){
            ischecked=true;
            setImageradioButton(true);
        }else{
            ischecked=false;
        }

        cardView.setVisibility(View.GONE);
        floatingActionButton.setVisibility(View.VISIBLE);
        numPlaylistLoaded.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        selectallLayout.setVisibility(View.VISIBLE);
        floatingActionButtonRefresh.setVisibility(View.GONE);
    }

    public static void notifyData(){
        mAdapter.notifyDataSetChanged();
        mAdapterHorizontal.notifyDataSetChanged();
    }
    public static void setImageradioButton(boolean b) {
        if(b) {
            ischecked = true;
            selectall.setText("Remove all");
        }
        else{
            ischecked=false;
            selectall.setText("Add all");
        }
    }

    /**
     * Only the progress bar is updated; the formatted text is never used, the flag is ignored, and
     * any exception is swallowed.
     */
    public static void setPercentageLoaded(float num,boolean ischiude){

        try{
            if(progressBar!=null) {
                progressBar.setProgress((int) num);
            }

            String text=String.format("%d",(int)num);
        }catch (Exception e){}
    }
    public static void setNumPlaylistLoaded(String str){
        try{
            if(numPlaylistLoaded!=null){
                numPlaylistLoaded.setText(str);
            }
            setPercentageLoaded(0,true);

        }catch (Exception e){}
    }
    public static void terminateActivity(){
        if(fa!=null) {
            fa.finish();
        }
    }

    public static int getMAppid(){
        return mAppWidgetId;
    }
    public static Activity getAvtivity(){
        return fa;
    }

    public static void SetVisibilityCard(int set){
        //set visibility of card
        try {
            if(cardView!=null) {
                cardView.setVisibility(set);
            }
        }catch (Exception e){Log.e("WFSSetVisibilityCard","Exception: "+e.toString());}
    }
    public static List<Playlist> getPlaylistsHorizontaJustSaved(){return playlistsHorizontaJustSaved;}
    /**
     * Saving with no picks only shows a toast. Otherwise the progress view replaces the controls,
     * a blocking overlay takes clicks, and the download starts with the first pick: its id and
     * name become the current playlist and its tracks are requested from offset 0.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(playlistsHorizontal.size()==0){//Controlled if number of element in playlist is 0
                //alert user not to add List is empty
                Toast.makeText(MyApllication.getContext(),"Add a playlist!", Toast.LENGTH_LONG).show();
            }else{
                cardView.setVisibility(View.VISIBLE);
                floatingActionButton.setVisibility(View.GONE);
                numPlaylistLoaded.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                selectallLayout.setVisibility(View.GONE);
                floatingActionButtonRefresh.setVisibility(View.VISIBLE);
                LinearLayout layout=(LinearLayout)findViewById(R.id.filterconfigurationactivity);
                layout.setVisibility(View.VISIBLE);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override//Just to be sure that user not click on what there is below floating action
                    public void onClick(View view) {

                    }
                });
                if(playlistsHorizontal.size()>0){
                    //show the download message in the progress circle
                    setNumPlaylistLoaded("Download playlists");
                    //share the widget playlist as global
                    WebApiRequest.setTempPlaylist(playlistsHorizontal);
                    WebApiRequest.clearInitilVariablecontrolFinish();
                    MyApllication.setPlaylistId(WebApiRequest.getTempPlaylist().get(0).getId());
                    MyApllication.setPlayistName(WebApiRequest.getTempPlaylist().get(0).getName());
                    //start requist for the tracks of the first playlist
                    WebApiRequest.requestHttpHeadersGetTrackOfPlaylist(
                            WebApiRequest.getTempPlaylist().get(0),
                            WebApiRequest.getTempPlaylist().get(0).getTotal(),
                            0,
                            0);
                }
            }
        }
    };
}

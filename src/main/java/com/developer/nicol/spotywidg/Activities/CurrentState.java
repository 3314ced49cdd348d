/*
 * Shows the track now playing on Spotify in a full-screen sliding activity, with its cover, title,
 * artist, elapsed and total time, and playback buttons that forward to MediaService. Every view is
 * kept in a static field so the static setters further down can refresh the screen from outside
 * the activity; each setter checks its view for null because the fields stay empty until init has
 * run. init wires the click handlers, fills the views from the cached state in MyApllication, and
 * asks the Spotify App Remote for the player state to start the TrackProgressBar. setDarkMode and
 * passToCarMode restyle the same views, and TrackProgressBar advances a SeekBar once a second and
 * sends a seek to Spotify when the user releases it.
 */
package com.developer.nicol.spotywidg.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.MyWidget;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.Services.MediaService;
import com.klinker.android.sliding.SlidingActivity;
import com.spotify.android.appremote.api.PlayerApi;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.PlayerState;

public class CurrentState extends SlidingActivity {
    /**
     * Static so getmTrackProgressBar can hand it out without an instance; each run of init
     * replaces it with a bar bound to the new SeekBar, and it is null once that screen is destroyed.
     */
    private static TrackProgressBar mTrackProgressBar;
    /**
     * Static view references let the static setters restyle the screen; they stay null until init
     * looks them up.
     */
    public static ImageView imageView, carimage, playimage, repeatimage, shuffleimage, prevImage, nextimage, imgIcon, radioImg, shareimage;

    public static ImageView dark_mode;


    public static ImageView background_currentstate_backcoverdark;
    public static ImageView background_currentstate_gradient_backcoverdark;


    /**
     * Filled from MyApllication.getCurrCover in init; the bitmap actually drawn there comes from a
     * separate local variable.
     */
    public static Bitmap cover;
    /**
     * Holds the last bitmap given to setCover, and is only updated while imageView exists.
     */
    public static Bitmap currentCover;
    public static RelativeLayout container, containerToTouch, containerRadioSelect;

    public static Context context;
    public static int arg;
    public static TextView Title, Artist, Time, TimeEnd, radioTitle, radioArtist, contextplayed;
    public static SeekBar volControl;
    public static LinearLayout repeatLayout, prevLayout, nextLayout, playLayout, shouffleLayout, screenlocked, addTrackToplaylist, progressLayout  ;
    public static LinearLayoutManager layoutManager;


    public static LinearLayout backgroundcurrentstateplayer;

    public static LinearLayout playArtistLayout;

    public static LinearLayout controller;
    public static RelativeLayout containrecovertitlecurrstate;

    /**
     * The views must all be looked up before setCardViews, setRepeatimagee and setDarkMode run,
     * because those methods read the static view fields directly and would otherwise act on nulls.
     */
    @Override
    public void init(Bundle savedInstanceState) {

        setContext(this);

        disableHeader();
        enableFullscreen();

        setContent(R.layout.activity_currentstate);

        //build the custom notification
        enableNotification();



        background_currentstate_backcoverdark =  findViewById(R.id.background_currentstate_backcoverdark);

        //background for player and his options
        backgroundcurrentstateplayer = findViewById(R.id.backgroundcurrentstateplayer);


        //dark mode
        dark_mode =  findViewById(R.id.dark_mode);

        //colour button
        imgIcon =  findViewById(R.id.colorup);

        //all current layout
        containerToTouch = findViewById(R.id.container);


        progressLayout = findViewById(R.id.containerProgress);


        containrecovertitlecurrstate = findViewById(R.id.containrecovertitlecurrstate);


        controller = findViewById(R.id.controller);

        background_currentstate_gradient_backcoverdark = findViewById(R.id.background_currentstate_gradient_backcoverdark);



        // The empty listener makes the view clickable so it consumes taps itself; this keeps a tap
        // on the player area from acting like one on a clickable parent such as container, which
        // closes the screen.
        controller.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //disable click on backbround
                    }
                }
        );

        backgroundcurrentstateplayer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //disable click on backbround
                    }
                }
        );

        playArtistLayout = findViewById(R.id.playArtist);


        screenlocked = findViewById(R.id.screenlocked);


        contextplayed = findViewById(R.id.contextplayed);




        //main layout
        container = (RelativeLayout)findViewById(R.id.containerCurrentState);

        //player
        cover =  MyApllication.getCurrCover();





        //images and main function to play a track
        prevImage = findViewById(R.id.prev_button_widg);
        playimage = (findViewById(R.id.pause_button_widg));
        nextimage =  (findViewById(R.id.next_button));
        shuffleimage = (findViewById(R.id.shufflewidg_button));
        repeatLayout = findViewById(R.id.rep_widg);
        repeatimage = (findViewById(R.id.rep_button));


        addTrackToplaylist = findViewById(R.id.addTrackToplaylist);





        //clickable image (buttons)
        prevLayout = findViewById(R.id.prev_widg);
        nextLayout = findViewById(R.id.next_widg);
        playLayout = findViewById(R.id.pause_widg);
        shouffleLayout = findViewById(R.id.shufflewidg);


        //set background for image in player
        setCardViews();

        dark_mode.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        passToDarkMode();
                    }


                }
        );

        //add track to playlist button
        addTrackToplaylist.setOnClickListener(
                new View.OnClickListener(){

                    @Override
                    public void onClick(View arg0) {

                        // In offline mode the playlist screen is never opened; only a long toast
                        // is shown.
                        if (MyApllication.getOfflineMode()){
                            Toast.makeText(MyApllication.getContext(), "Disable Offline Mode",
                                    Toast.LENGTH_LONG).show();
                        }
                        else {
                            startActivity(new Intent(MyApllication.getContext(), AddTrackToPlaylist.class));
                        }
                    }
                }
        );

        // Non-premium users get a different previous-track drawable, and no click listener is
        // attached, so tapping previous does nothing for them.
        if (!MyApllication.User.isPremium()) {

            prevImage.setImageDrawable(
                    ResourcesCompat.getDrawable(getResources(),
                            R.drawable.prevbuttonnopremium, null));

        }

        else {
            prevLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MediaService.PlayPrev();
                        }


                    }
            );
        }


        nextLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MediaService.PlayNext();
                    }


                }
        );


        playLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaService.PlayResume();
                    }


                }
        );

        shouffleLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaService.ShuffleState();
                    }


                }
        );

        //read cover album of current song
        imageView = (ImageView) findViewById(R.id.cover_currentstate);

        // This local shadows the static cover field, so the field keeps the getCurrCover value.
        // When getLastCover returns null, the image view keeps whatever its layout sets.
        Bitmap cover = MyApllication.getLastCover();

        if (cover != null){
            imageView = (ImageView) findViewById(R.id.cover_currentstate);

            imageView.setImageBitmap((cover));
        }



        imageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //inactive
                        openSong();

                    }
                }
        );




        // get track name and Artist
        Title = ((TextView) findViewById(R.id.title));
        Artist = ((TextView) findViewById(R.id.artist));
        Time = ((TextView) findViewById(R.id.time));
        TimeEnd = ((TextView) findViewById(R.id.timeend));

        String contextplayerTitle = MyApllication.getContextTitle();

        // Without a stored context title, the text set by the layout stays.
        if (contextplayerTitle != null){
            contextplayed.setText(contextplayerTitle);
        }


        Title.setText(MyApllication.getCurrTitle());
        Artist.setText(MyApllication.getCurrArtist());


        playArtistLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaService.PlayArtist();
                    }


                }
        );


        // user volume seekbar to move on track
        volControl = (SeekBar) findViewById(R.id.volbar);

        // A disabled SeekBar ignores dragging, so non-premium users cannot seek, but the
        // once-a-second ticks still move it.
        if (! MyApllication.User.isPremium()){

            volControl.setEnabled(false);
        }



        // The constructor attaches the seek listener and creates its Handler on the calling
        // thread, here the main thread, where the ticks then run. The bar of an earlier screen
        // stops first, or its ticks would keep writing the time.
        if (mTrackProgressBar != null) mTrackProgressBar.pause();
        mTrackProgressBar = new TrackProgressBar(volControl);

        setRepeatimagee();


        //allow repeat of current song, or track, or none
        repeatLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaService.RepeatState();
                    }
                }
        );

        // If the remote is not connected, no initial state is read and the bar stays at its layout
        // defaults until something else calls setDuration or update.
        SpotifyAppRemote mSpotifyRemote = MyApllication.getSpotifyAppRemoteManager().getmSpotifyAppRemote();

        if (mSpotifyRemote!= null){

            PlayerApi mPlayerApi = mSpotifyRemote.getPlayerApi();

            if (mPlayerApi != null) {



                // Read the current PlayerState
                mPlayerApi
                        .getPlayerState()
                        .setResultCallback(
                                new CallResult.ResultCallback<PlayerState>() {
                                    @Override
                                    public void onResult(PlayerState playerState) {
                                        // A playback speed above zero means the track is playing,
                                        // so ticking starts; otherwise any pending tick is
                                        // cancelled.
                                        if (playerState.playbackSpeed > 0) {
                                            mTrackProgressBar.unpause();
                                        } else {
                                            mTrackProgressBar.pause();
                                        }
                                        // Update progressbar
                                        mTrackProgressBar.setDuration(playerState.track.duration);
                                        mTrackProgressBar.update(playerState.playbackPosition);
                                    }
                                });




            }

        }




        // A tap on the outer container closes the screen the same way the back button does.
        container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onBackPressed();

                    }
                }
        );

        containerToTouch.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //disable click on backbround
                    }
                }
        );

        radioImg = findViewById(R.id.radio);
        radioImg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (MyApllication.getOfflineMode()){
                            Toast.makeText(MyApllication.getContext(), "Disable Offline Mode", Toast.LENGTH_LONG).show();
                        }

                        else {
                            startActivity(new Intent(MyApllication.getContext(), PlayRadio.class));

                        }
                    }
                }
        );


        carimage = (ImageView) findViewById(R.id.car);
        carimage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        passToCarMode();

                    }
                }
        );



        // Runs last because it also restyles radioImg and carimage, which are only assigned just
        // above.
        setDarkMode();



        // Square sizes are worked out in dp from the screen width and converted back to pixels.
        // For example, a 1080 px wide screen at density 3 gives dpWidth 360, so the cover is (360
        // - 90) * 3 = 810 px, imgIcon and the title container are 900 px, and the touch area is
        // 1200 px high.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        float dpWidth  = outMetrics.widthPixels / density;


        imageView.getLayoutParams().height  = (int)((dpWidth - 90 )* density);
        imageView.getLayoutParams().width  =  (int)((dpWidth - 90 )* density);


        imgIcon.getLayoutParams().height  = (int)((dpWidth - 60 )* density);
        imgIcon.getLayoutParams().width  =  (int)((dpWidth - 60 )* density);


        containrecovertitlecurrstate.getLayoutParams().width  =  (int)((dpWidth - 60 )* density);
        containrecovertitlecurrstate.getLayoutParams().height =  (int)((dpWidth - 60 )* density);



        containerToTouch.getLayoutParams().height = (int)((dpWidth + 40) * density);

        // Only the width is set here; with the example above it becomes (360 - 40) * 3 = 960 px.
        background_currentstate_backcoverdark.getLayoutParams().width = (int)((dpWidth - 40 )* density);

    }

    /**
     * The bar of this screen stops and is dropped, so neither its ticks nor the player's events
     * keep the closed screen updated; a newer screen's bar is left running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTrackProgressBar != null && mTrackProgressBar.getmSeekBar() == findViewById(R.id.volbar)) {
            mTrackProgressBar.pause();
            mTrackProgressBar = null;
        }
    }

    /**
     * Toggles car mode. The visibility of the shuffle layout serves as the mode flag: visible
     * means car mode is off and is turned on now, gone means it is turned off. Sizes are given in
     * dp and multiplied by density, so at density 2 the play button becomes 140 px in car mode and
     * 120 px outside it.
     */
    public void passToCarMode() {


        float density  = getResources().getDisplayMetrics().density;

        if (shouffleLayout.getVisibility() == View.VISIBLE) {

            // Only entering car mode is logged as an Answers custom event; leaving it is not.
            Answers.getInstance().logCustom(new CustomEvent("MediaCommands").putCustomAttribute("passToCarMode","open"));


            // Keeps the display awake while car mode is on; the flag is cleared again in the else
            // branch.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            repeatLayout.setVisibility(View.GONE);
            shouffleLayout.setVisibility(View.GONE);

            progressLayout.setVisibility(View.GONE);

            addTrackToplaylist.getLayoutParams().height  = (int)(55 * density);
            addTrackToplaylist.getLayoutParams().width  =  (int)(55 * density);


            playimage.getLayoutParams().height  = (int)(70 * density);
            playimage.getLayoutParams().width  =  (int)(70 * density);
            // Changing LayoutParams fields in place does not trigger a new layout by itself, so
            // requestLayout applies the new size.
            playimage.requestLayout();

            prevImage.getLayoutParams().height  = (int)(50 * density);
            prevImage.getLayoutParams().width  =  (int)(50 * density);
            prevImage.requestLayout();


            nextimage.getLayoutParams().height  = (int)(50 * density);
            nextimage.getLayoutParams().width  =  (int)(50 * density);
            nextimage.requestLayout();



            // The car icon switches to its selected drawable in car mode and back to the black one
            // when leaving it, whatever the theme.
            carimage.setImageDrawable(getResources().getDrawable(R.drawable.carselected));

            screenlocked.setVisibility(View.VISIBLE);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            repeatLayout.setVisibility(View.VISIBLE);
            shouffleLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);

            addTrackToplaylist.getLayoutParams().height  = (int)(50 * density);
            addTrackToplaylist.getLayoutParams().width  =  (int)(50 * density);



            playimage.getLayoutParams().height  = (int)(60 * density);
            playimage.getLayoutParams().width  = (int) (60 * density);
            playimage.requestLayout();

            prevImage.getLayoutParams().height  = (int)(25 * density);
            prevImage.getLayoutParams().width  =  (int)(25 * density);
            prevImage.requestLayout();

            nextimage.getLayoutParams().height  = (int)(25 * density);
            nextimage.getLayoutParams().width  =  (int)(25 * density);
            nextimage.requestLayout();

            carimage.setImageDrawable(getResources().getDrawable(R.drawable.carblack));

            screenlocked.setVisibility(View.GONE);

        }
    }



    public void passToDarkMode() {
        // The theme is changed first so that setDarkMode and the widget refresh both read the new
        // value from MyApllication.
        MyApllication.changeTheme();
        setDarkMode();

        MyWidget.MyUpdateWidget();
        MyWidget.NotifyListsView();
    }



    public static void openSong() {

    }





    /**
     * Stores the given context in context, which getContext returns.
     */
    public static void setContext(Context contextt) {


        CurrentState.context = contextt;

    }


    public static Context getContext() {


        return context;

    }
    /**
     * Both the image and currentCover change only while the view exists; a call made before init
     * leaves getCurrentCover returning the earlier bitmap.
     */
    public static void setCover(Bitmap cover) {
        if (imageView != null) {

            imageView.setImageBitmap(cover);
            currentCover = cover;
        }
    }



    public static Bitmap getCurrentCover() {

        return currentCover;
    }


    public static void setContextCurr(String playType){
        if (contextplayed != null ) {
            contextplayed.setText((playType));
        }
    }

    /**
     * Applies the theme icon set first and then lays state-specific icons over it. Each theme
     * branch sets the default play, shuffle and repeat icons and swaps in the paused icon when
     * nothing is playing; after that, the shuffle and repeat checks replace their icons with the
     * active ones. Reversing this order would let the theme defaults hide the active state.
     */
    public void setDarkMode() {

        boolean isPlaying = MyApllication.isPlaying();

        boolean isShuffle = MyApllication.isShuffle();

        boolean isRepeat = MyApllication.isRepeat();



        if (MyApllication.MyTheme.DARK == MyApllication.getMyTheme()) {

            dark_mode.setImageDrawable( ResourcesCompat.getDrawable(getResources(), R.drawable.moon_active, null));

            backgroundcurrentstateplayer.setBackgroundResource(R.drawable.currentstate_background_dark);



            repeatimage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.repeat, null));

            prevImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.prevbutton, null));

            playimage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.playbutton2, null));

            nextimage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.nextbutton, null));

            shuffleimage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.shuffle, null));

            // When playback is stopped, the play button takes the pausebutton drawable, replacing
            // playbutton2 set just above.
            if (!isPlaying){
                playimage.setImageDrawable(
                        ResourcesCompat.getDrawable(getResources(),
                                R.drawable.pausebutton, null));

            }



            carimage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.car, null));


            radioImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.radiowhite, null));



            background_currentstate_backcoverdark.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.currentstate_background_backcoverdark_dark, null));

        } else {


            dark_mode.setImageDrawable( ResourcesCompat.getDrawable(getResources(), R.drawable.moon_dark, null));



            backgroundcurrentstateplayer.setBackgroundResource(R.drawable.currentstate_background_light);

            repeatimage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.repeatblack, null));

            prevImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.prevbuttonblack, null));

            playimage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.playbutton2black, null));

            nextimage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.nextbuttonblack, null));

            shuffleimage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.shuffleblack, null));

            if (!isPlaying){
                playimage.setImageDrawable(
                        ResourcesCompat.getDrawable(getResources(),
                                R.drawable.pausebuttonblack2, null));

            }



            carimage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.carblack, null));


            radioImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.radio, null));



            background_currentstate_backcoverdark.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.currentstate_background_backcoverdark_light, null));

        }

        // Active shuffle and repeat use one drawable in both themes, so they are applied after the
        // theme branch.
        if (isShuffle){

            shuffleimage.setImageDrawable(
                    ResourcesCompat.getDrawable(getResources(),
                            R.drawable.shuffleactivated, null));

        }

        if (isRepeat){

            repeatimage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.repeatactive, null));

        }

        // Without premium, previous keeps its no-premium icon in both themes, as init sets it.
        if (!MyApllication.User.isPremium())
            prevImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.prevbuttonnopremium, null));

    }

    public static void setArtist(String artist) {

        if (Artist != null ) {
            Artist.setText((artist));
        }
    }


    public static void setTitle(String title) {

        if (Title != null) {
            Title.setText((title));

        }
    }

    /**
     * Static, so it loads drawables through the application context instead of the activity. It
     * uses the same choice as setDarkMode: playbutton2 while playing and pausebutton when stopped,
     * each in the dark or black variant.
     */
    public static void setPlayImage() {
        if (playimage != null) {
            if (MyApllication.isPlaying()) {

                if (MyApllication.MyTheme.DARK == MyApllication.getMyTheme()) {
                    playimage.setImageDrawable(ResourcesCompat.getDrawable(MyApllication.getContext().getResources(), R.drawable.playbutton2, null));
                }else{
                    playimage.setImageDrawable(ResourcesCompat.getDrawable(MyApllication.getContext().getResources(), R.drawable.playbutton2black, null));
                }

            } else {

                if (MyApllication.MyTheme.DARK == MyApllication.getMyTheme()) {
                    playimage.setImageDrawable(ResourcesCompat.getDrawable(MyApllication.getContext().getResources(),
                            R.drawable.pausebutton, null));
                } else {
                    playimage.setImageDrawable(ResourcesCompat.getDrawable(MyApllication.getContext().getResources(),
                            R.drawable.pausebuttonblack2, null));
                }
            }
        }
    }

    /**
     * Active shuffle uses one icon for both themes, while inactive shuffle picks its icon by
     * theme.
     */
    public static void setShuffleimage() {

        if (shuffleimage != null) {

            if (MyApllication.isShuffle()) {

                shuffleimage.setImageDrawable(ResourcesCompat.getDrawable(MyApllication.getContext().getResources(),
                        R.drawable.shuffleactivated, null));

            } else {

                if (MyApllication.MyTheme.DARK == MyApllication.getMyTheme()) {
                    shuffleimage.setImageDrawable(ResourcesCompat.getDrawable(MyApllication.getContext().getResources(),
                            R.drawable.shuffle, null));

                } else {
                    shuffleimage.setImageDrawable(ResourcesCompat.getDrawable(MyApllication.getContext().getResources(),
                            R.drawable.shuffleblack, null));

                }

            }
        }



    }


    /**
     * Turns a position in milliseconds into m:ss for the Time view. The loop counts how many times
     * 60 s fit into the total. For 125000 ms the total is 125 s; the loop goes 65 (1 min), 5 (2
     * min), then -55 and stops, so the seconds are -55 + 60 = 5 and the text is 2:05.
     */
    public static void setTextTime(Long time) {


        Integer min =  null;

        if (time != null){
            min = time.intValue();
        }

        if (Time != null) {

            int minute = min / 1000;


            int nbMinute = 0;
            int nbSec = 0;

            // Each pass removes one minute and counts it only while the remainder is still zero or
            // more, so the loop always ends one step below zero.
            while (minute >= 0) {

                minute = minute - 60;

                if (minute >= 0) {
                    nbMinute++;
                }


            }

            // Adding 60 back undoes the last subtraction. For an exact 120000 ms the remainder
            // ends at -60, which gives 0 seconds and 2:00.
            nbSec = minute + 60;

            if (nbSec == 60) {
                nbSec = 0;
            }


            String timestamp = null;

            // Seconds under ten get a leading zero, so 65 s prints as 1:05 and not 1:5.
            if (nbSec < 10) {
                timestamp = nbMinute + ":" + "0" + nbSec;

            } else {
                timestamp = nbMinute + ":" + nbSec;

            }

            if (timestamp != null) {
                Time.setText(timestamp);
            }
        }

    }

    /**
     * Uses the same minute and second conversion as setTextTime for the track length. It is
     * guarded by the volControl check but writes to TimeEnd, which it checks separately.
     */
    public static void setMaxTime(Long time) {


        Integer min =  null;

        if (time != null){
            min = time.intValue();
        }

        if (volControl != null) {

            int minute = min / 1000;


            int nbMinute = 0;
            int nbSec = 0;

            while (minute >= 0) {

                minute = minute - 60;

                if (minute >= 0) {
                    nbMinute++;
                }


            }

            nbSec = minute + 60;

            if (nbSec == 60) {

                nbSec = 0;
            }

            String timestamp;
            if (nbSec < 10) {
                timestamp = nbMinute + ":" + "0" + nbSec;

            } else {
                timestamp = nbMinute + ":" + nbSec;

            }

            if (TimeEnd != null) {
                TimeEnd.setText(timestamp);
            }

        }
    }



    /**
     * Active repeat uses one icon for both themes; otherwise the icon is picked by the current
     * theme.
     */
    public static void setRepeatimagee() {

        if (repeatimage != null) {

            if (!MyApllication.isRepeat()) {
                if (MyApllication.MyTheme.DARK == MyApllication.getMyTheme()) {
                    repeatimage.setImageDrawable(ResourcesCompat.getDrawable(MyApllication.getContext().getResources(),
                            R.drawable.repeat, null));

                } else {
                    repeatimage.setImageDrawable(ResourcesCompat.getDrawable(MyApllication.getContext().getResources(),
                            R.drawable.repeatblack, null));
                }
            } else {
                repeatimage.setImageDrawable(ResourcesCompat.getDrawable(MyApllication.getContext().getResources(),
                        R.drawable.repeatactive, null));


            }
        }
    }

    public static TrackProgressBar getmTrackProgressBar() {

        return  mTrackProgressBar;

    }


    /**
     * Builds a decorated custom-view notification for the widgetForSpotify channel, using
     * custom_notification for both the collapsed and the expanded content.
     */
    public void enableNotification(){


        RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.custom_notification);

// build notification
        NotificationCompat.Builder  mBuilder = new NotificationCompat.Builder(MyApllication.getContext(), "widgetForSpotify")
                .setSmallIcon(R.drawable.author)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView);

        mBuilder.build();

    }




    /**
     * Drives the seek bar in milliseconds: the max is the track duration and progress is the
     * position. A Handler loop moves progress forward locally between real player states, and
     * releasing the thumb seeks the Spotify player.
     */
    public class TrackProgressBar {

        // 1000 milliseconds is 1 second
        public static final int LOOP_DURATION = 1000;

        /**
         * The default {@link SeekBar.OnSeekBarChangeListener} used to seek to
         * another song position when the user changes the position of the seek bar.
         */
        public final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Fires for ticks, update calls and user drags alike, so the elapsed-time text
                // always follows the bar.
                setTextTime(new Long(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do nothing.
            }

            // Seeking happens only when the thumb is released, so a drag sends one seekTo instead
            // of one per step. If no remote is connected the new position stays on screen only.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                SpotifyAppRemote mSpotifyAppRemote = MyApllication.getSpotifyAppRemoteManager().getmSpotifyAppRemote();

                if (mSpotifyAppRemote == null) {
                    return;
                }

                // notify the Spotify API
                mSpotifyAppRemote.getPlayerApi().seekTo(seekBar.getProgress())
                        .setErrorCallback(MediaService.getmErrorCallback());
            }
        };

        /**
         * Updates the 'track progress bar' so we know where we are in the  track
         */
        public final Runnable mSeekRunnable = new Runnable() {

            @Override
            public void run() {

                // Each tick adds one second, for example from 61000 to 62000, which also shows
                // 1:02 through onProgressChanged. SeekBar clamps at max, and the loop reschedules
                // itself until pause removes it.
                int progress = mSeekBar.getProgress();
                mSeekBar.setProgress(progress + LOOP_DURATION);

                // Again run after 'delay' milliseconds
               mHandler.postDelayed(mSeekRunnable, LOOP_DURATION);

            }
        };

        /**
         * Our Seekbar object
         */
        public final SeekBar mSeekBar;

        /**
         * Our Handler used to execute operations on the main thread at a later time
         */
        public final Handler mHandler;

        /**
         * Initialise the track progress bar
         *
         * @param seekBar The {@link SeekBar} to use
         */
        public TrackProgressBar(SeekBar seekBar) {

            // keep a reference to the seek bar
            mSeekBar = seekBar;

            // Handle seek bar events
            mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

            // Create a new handler
            mHandler = new Handler();
        }

        public SeekBar getmSeekBar() {

            return mSeekBar;
        }

        /**
         * The long is cast to int for the SeekBar max and passed as is to setMaxTime for the
         * end-time label.
         */
        public void setDuration(long duration) {
            mSeekBar.setMax((int) duration);
            setMaxTime(duration);
        }

        /**
         * Jumps to the real position reported by the player; the running tick loop then continues
         * from this value.
         */
        public void update(long progress) {
            mSeekBar.setProgress((int) progress);
        }

        /**
         * Removes the pending tick, which also ends the loop, since every run schedules the next
         * one.
         */
        public void pause() {

            mHandler.removeCallbacks(mSeekRunnable);

        }

        /**
         * Pending ticks are cleared first; otherwise two self-rescheduling chains would run and
         * the bar would advance two seconds per second.
         */
        public void unpause() {

            // Remove scheduled updates.
            mHandler.removeCallbacks(mSeekRunnable);

            // Start updating the track progressbar
            mHandler.postDelayed(mSeekRunnable, LOOP_DURATION);

        }


    }

    /**
     * Recolours the backgrounds of imgIcon and the gradient view with the widget background
     * colour. Both backgrounds must be GradientDrawable instances, or the casts throw
     * ClassCastException. The imgIcon check only protects calls made before init; it assumes the
     * gradient view and contextplayed were found along with it.
     */
    public static void setCardViews() {

        if (imgIcon!= null) {

            GradientDrawable shape =  (GradientDrawable) (imgIcon.getBackground());
            GradientDrawable shape2 =  (GradientDrawable) (background_currentstate_gradient_backcoverdark.getBackground());

            shape.setColor(MyApllication.getBackgroundWidgetColor());
            shape2.setColor(MyApllication.getBackgroundWidgetColor());

            String contextplayerTitle = MyApllication.getContextTitle();

            if (contextplayerTitle != null){
                contextplayed.setText(contextplayerTitle);
            }

        }


    }
}

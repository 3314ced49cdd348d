/*
 * Shows a sliding library screen with a saved-tracks button and two horizontal playlist rows. The
 * rows are filled from Spotify App Remote content recommendations. init stores views and lists in
 * static fields, starts fillPlaylist and then applies the theme; in offline mode it hides the
 * library and shows a notice instead. fillPlaylist either starts both asynchronous fill chains or,
 * without a usable remote, records a command and reallocates the remote. Each chain appends
 * playable children to its static list and then calls its setPlaylists method, which binds a new
 * adapter and calls finishDownload. finishDownload hides the spinner and reveals each row whose
 * list is not empty. The calledFill flag keeps the chains from running twice, since the lists are
 * only ever appended to.
 */
package com.developer.nicol.spotywidg.Activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.developer.nicol.spotywidg.Adapter.PlayListAdapterHorizontalWidget;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.Services.MediaService;
import com.developer.nicol.spotywidg.SpotifyAppRemoteManager;
import com.developer.nicol.spotywidg.objectClass.Playlist;
import com.klinker.android.sliding.SlidingActivity;
import com.spotify.android.appremote.api.ContentApi;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.ErrorCallback;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.ImageUri;
import com.spotify.protocol.types.ListItem;
import com.spotify.protocol.types.ListItems;

import java.util.ArrayList;
import java.util.List;

public class Library extends SlidingActivity {

    public static LinearLayoutManager layoutManagerRecPlayied;
    public static LinearLayoutManager layoutManagerDailyMix;
    public static RecyclerView recyclerViewRecPlayied;
    public static RecyclerView recyclerViewDailyMix;

    public static PlayListAdapterHorizontalWidget playListAdapterHorizontalRecPlayed;
    public static PlayListAdapterHorizontalWidget playListAdapterHorizontalDailyMix;
    /**
     * Created empty in init and filled by the asynchronous chains; finishDownload shows a row only
     * when its list has entries.
     */
    public static List<Playlist> playlistsRecPlayied;
    public static List<Playlist> playlistsDailyMix;
    /**
     * Read by the fillPlaylist guard and by closeActivity, which presses back on it.
     */
    public static Activity activity;
    public static Context context;
    public static LinearLayout container;
    public static ProgressBar progressBar;
    public static LinearLayout linearLayoutPc;
    public static LinearLayout linearLayoutSmart;
    /**
     * Set to true when the fill chains start. It is reset only in init and in the DailyMix error
     * callback.
     */
    public static boolean calledFill;
    public static LinearLayout slideacitivity_background;
    public static ImageView musicalnote;
    public static TextView saved_tracks;
    public static TextView library;
    public static LinearLayout savedTracks;
    public static TextView RecPlayied;
    public static TextView DailyMix;
    public static TextView textDisableOfflineMode;
    public static LinearLayout containerLibrary;
    public static LinearLayout slideactivity_background_title;
    public static LinearLayout slideactivity_background_drugger;


    @Override
    public void init(Bundle savedInstanceState) {
        setContext(this);

        disableHeader();
        enableFullscreen();
        setContent(R.layout.activity_library);

        // These are static fields written through this, so the values are shared by the class, not
        // kept per instance.
        this.savedTracks = (LinearLayout) findViewById(R.id.savedTracks);
        this.RecPlayied = (TextView) findViewById(R.id.recPlayied);
        this.DailyMix = (TextView) findViewById(R.id.DailyMix);


        this.containerLibrary = (LinearLayout) findViewById(R.id.containerLibrary);
        this.textDisableOfflineMode = (TextView) findViewById(R.id.textDisableOfflineMode);


        // Headers and rows start hidden; finishDownload reveals each one once its list holds at
        // least one playlist.
        this.RecPlayied.setVisibility(View.GONE);
        this.DailyMix.setVisibility(View.GONE);

        this.activity = this;
        // Reset so each new screen starts its own fill, even if an earlier screen already filled.
        this.calledFill = false;
        this.container = (LinearLayout) findViewById(R.id.containerDevices);
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.progressBar = (ProgressBar) findViewById(R.id.progressCircleDevice);


        this.linearLayoutPc = (LinearLayout) findViewById(R.id.devicepc);
        this.linearLayoutSmart = (LinearLayout) findViewById(R.id.devicesmartphone);

        // Fresh lists must exist before fillPlaylist, whose guard returns early while either list
        // is null.
        playlistsRecPlayied = new ArrayList<>();
        playlistsDailyMix = new ArrayList<>();

        this.layoutManagerRecPlayied = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.layoutManagerDailyMix = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        this.recyclerViewRecPlayied = (RecyclerView) findViewById(R.id.RecycleRecPlayed);
        this.recyclerViewDailyMix = (RecyclerView) findViewById(R.id.RecycleDailyMaix);

        recyclerViewRecPlayied.setVisibility(View.GONE);
        recyclerViewDailyMix.setVisibility(View.GONE);

        this.savedTracks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaySavedTracks();
            }
        });

        // Must stay after activity, context and both lists are set above, or the guard in
        // fillPlaylist makes it return without filling.
        fillPlaylist();
        slideactivity_background_title = (LinearLayout) findViewById(R.id.slideactivity_background_title);
        slideactivity_background_drugger = (LinearLayout) findViewById(R.id.slideactivity_background_drugger);
        slideacitivity_background = (LinearLayout) findViewById(R.id.slideacitivity_background);
        musicalnote = (ImageView) findViewById(R.id.musicalnote);

        saved_tracks = (TextView) findViewById(R.id.saved_tracks);
        library = (TextView) findViewById(R.id.library);


        // Only hides the content; the fill started above still runs, and finishDownload can reveal
        // rows inside the hidden container.
        if (MyApllication.getOfflineMode()) {
            this.containerLibrary.setVisibility(View.GONE);
            this.textDisableOfflineMode.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }


        // Runs last because it touches the title, background, note and text views looked up just
        // above.
        applyTheme();

    }

    /**
     * Safe to call repeatedly. Without the init fields it does nothing. Once a fill has started it
     * returns, and without a usable remote it defers to a rerun after reallocation.
     */
    public static void fillPlaylist() {
        Log.e("WFSFillPlaylists", "start");


        // Covers calls that arrive before any screen has run init, such as a rerun queued by the
        // remote manager.
        if (playlistsDailyMix == null || playlistsRecPlayied == null || activity == null || context == null) {
            return;
        }

        final SpotifyAppRemote mSpotifyAppRemote = SpotifyAppRemoteManager.getmSpotifyAppRemote();
        if (SpotifyAppRemoteManager.checkSpotifyAppremote(mSpotifyAppRemote)) {
            // Blocks a second run, which would append every playlist again to lists that are never
            // cleared.
            if (calledFill) {
                return;
            } else {
                calledFill = true;
            }

            fillPlaylistRecPlayed();
            fillPlaylistDailyMix();


        } else {
            //riprovo dopo aver reallocato lo spotifyAppRemote
            SpotifyAppRemoteManager.LastCommand.setCommand(MediaService.ACTION.FILL_PLAYLISTS_LIBRARY, null, 0, null);//serve a rieseguire questa funzione dopo aver realloccato
            // calledFill is left unchanged here, so the rerun after reallocation can still start
            // the chains.
            SpotifyAppRemoteManager.reallocSpotifyAppRemote();
        }
    }


    /**
     * Takes the first recommended FITNESS item, asks for up to 20 of its children (offset 0), and
     * keeps only the playable ones as playlists; with no item the row stays empty. Entries are
     * appended, never cleared, to the list of the screen that asked.
     */
    public static void fillPlaylistRecPlayed() {
        // Checks only for null, not checkSpotifyAppremote, so it relies on fillPlaylist having
        // checked first.
        final SpotifyAppRemote mSpotifyAppRemote = SpotifyAppRemoteManager.getmSpotifyAppRemote();
        // Captures the list that exists now, so results go to that list even if init later
        // replaces the field.
        final List<Playlist> playlists = playlistsRecPlayied;

        if (mSpotifyAppRemote != null) {
            //vado a vedere cosa c'e di disponibile
            mSpotifyAppRemote.getContentApi().getRecommendedContentItems(ContentApi.ContentType.FITNESS)
                    .setResultCallback(new CallResult.ResultCallback<ListItems>() {
                        @Override
                        public void onResult(ListItems listItems) {
                            // With no recommendations, finishDownload still runs so the spinner
                            // does not stay visible.
                            if (listItems.items.length == 0) {
                                finishDownload();
                                return;
                            }
                            mSpotifyAppRemote.getContentApi().
                                    getChildrenOfItem(listItems.items[0], 20, 0)
                                    .setResultCallback(new CallResult.ResultCallback<ListItems>() {
                                        @Override
                                        public void onResult(ListItems listItems) {

                                            for (int i = 0; i < listItems.items.length; i++) {
                                                if (listItems.items[i].playable) {//riempire solo quelli riproducibili

                                                    ImageUri cover = listItems.items[i].imageUri;
                                                    String uri = listItems.items[i].uri;
                                                    String mName = listItems.items[i].title;

                                                    final Playlist playlist = new Playlist();
                                                    playlist.setUri(Uri.parse(uri));
                                                    playlist.setName(mName);
                                                    // The cover's raw image URI string is turned into a
                                                    // Uri the same way as the item's own uri.
                                                    playlist.setCover(Uri.parse(cover.raw.toString()));
                                                    playlists.add(playlist);

                                                }

                                            }
                                            // The adapter is rebuilt once, after all playable
                                            // children have been appended.
                                            setPlaylistsRecPlayied();

                                        }
                                    });
                        }
                    });


        }
    }

    /**
     * Descends three levels of AUTOMOTIVE recommendations. It takes item 3 of the top list, then
     * the first of up to 100 of its children, then up to 10 of that item's children, and keeps
     * only the playable ones. A top list of fewer than 4 items or an empty child list leaves the
     * row empty. An error callback only covers the first request; it lets a later fill retry.
     */
    public static void fillPlaylistDailyMix() {
        Log.e("WFSfillPlaylistDailyMix", "start");

        final SpotifyAppRemote mSpotifyAppRemote = SpotifyAppRemoteManager.getmSpotifyAppRemote();
        final List<Playlist> playlists = playlistsDailyMix;
        if (mSpotifyAppRemote != null) {
            mSpotifyAppRemote.getContentApi().getRecommendedContentItems(ContentApi.ContentType.AUTOMOTIVE)
                    .setResultCallback(new CallResult.ResultCallback<ListItems>() {
                        @Override
                        public void onResult(ListItems listItems) {
                            // Si ottengono tutti i dailymix
                            if (listItems.items.length < 4) {
                                finishDownload();
                                return;
                            }
                            // The label reads "4/" because it counts from one, while the index
                            // used is 3.
                            Log.e("WFSfillPlaylistDailyMix", " listItems.items[4/" + listItems.items.length + "]: " + listItems.items[3].title);
                            final ListItem itemSelected = listItems.items[3];
                            Log.e("WFSfillPlaylistDailyMix", "Selected: " + itemSelected.title);
                            mSpotifyAppRemote.getContentApi().getChildrenOfItem(itemSelected, 100, 0)
                                    .setResultCallback(new CallResult.ResultCallback<ListItems>() {
                                        @Override
                                        public void onResult(ListItems listItems) {
                                            for (int i = 0; i < listItems.items.length; i++) {
                                                Log.e("WFSfillPlaylistDailyMix", " [" + itemSelected.title + "] listItems.items[" + (i + 1) + "/" + listItems.items.length + "]: " + listItems.items[i].title);
                                            }

                                            // An empty second level ends the chain; the spinner is
                                            // still hidden and this row stays hidden.
                                            if (listItems.items.length == 0) {
                                                finishDownload();
                                                return;
                                            }
                                            final ListItem itemSelected2 = listItems.items[0];
                                            Log.e("WFSfillPlaylistDailyMix", "Selected: " + itemSelected2.title);
                                            //Si ottiene liste del dailyMix
                                            mSpotifyAppRemote.getContentApi().getChildrenOfItem(itemSelected2, 10, 0)
                                                    .setResultCallback(new CallResult.ResultCallback<ListItems>() {
                                                        @Override
                                                        public void onResult(ListItems listItems) {

                                                            for (int i = 0; i < listItems.items.length; i++) {
                                                                Log.e("WFSfillPlaylistDailyMix", "[" + itemSelected.title + "]  [" + itemSelected2.title + "] listItems.items[" + (i + 1) + "/" + listItems.items.length + "]: " + listItems.items[i].title);
                                                            }


                                                            // Same filter as the recently played row:
                                                            // non-playable children are skipped and the rest are
                                                            // appended in order.
                                                            for (int i = 0; i < listItems.items.length; i++) {
                                                                if (listItems.items[i].playable) {//riempire solo quelli riproducibili

                                                                    ImageUri cover = listItems.items[i].imageUri;
                                                                    String uri = listItems.items[i].uri;
                                                                    String mName = listItems.items[i].title;

                                                                    final Playlist playlist = new Playlist();
                                                                    playlist.setUri(Uri.parse(uri));
                                                                    playlist.setName(mName);
                                                                    playlist.setCover(Uri.parse(cover.raw.toString()));
                                                                    playlists.add(playlist);

                                                                }

                                                            }
                                                            setPlaylistsDailyMix();


                                                        }
                                                    });
                                        }
                                    });
                        }
                    })
                    .setErrorCallback(new ErrorCallback() {
                        @Override
                        public void onError(Throwable throwable) {
                            Log.e("WFSfillPlaylistDailyMix", throwable.toString());
                            calledFill = false;
                            // Hides the spinner even though nothing was loaded; a row appears only
                            // if its list already had entries.
                            finishDownload();

                        }
                    });


        }

    }


    /**
     * Wraps the same static list in a new adapter on every call, then refreshes the visibility of
     * both rows.
     */
    public static void setPlaylistsRecPlayied() {
        playListAdapterHorizontalRecPlayed = new PlayListAdapterHorizontalWidget(playlistsRecPlayied);
        Library.recyclerViewRecPlayied.setLayoutManager(layoutManagerRecPlayied);
        Library.recyclerViewRecPlayied.setAdapter(playListAdapterHorizontalRecPlayed);
        playListAdapterHorizontalRecPlayed.notifyDataSetChanged();

        finishDownload();
    }

    /**
     * Same binding as the recently played row, but for the DailyMix list and its own layout
     * manager.
     */
    public static void setPlaylistsDailyMix() {
        playListAdapterHorizontalDailyMix = new PlayListAdapterHorizontalWidget(playlistsDailyMix);
        Library.recyclerViewDailyMix.setLayoutManager(layoutManagerDailyMix);
        Library.recyclerViewDailyMix.setAdapter(playListAdapterHorizontalDailyMix);
        playListAdapterHorizontalDailyMix.notifyDataSetChanged();

        finishDownload();

    }

    /**
     * Any theme value other than DARK gets the light resources. Every view here must already be
     * found by init.
     */
    public static void applyTheme() {

        if (MyApllication.MyTheme.DARK == MyApllication.getMyTheme()) {

            slideactivity_background_drugger.setBackgroundResource(R.drawable.slideactivity_background_drugger_dark);
            slideacitivity_background.setBackgroundResource(R.drawable.slideacitivity_background_dark);
            // The drawable is loaded from the application context's resources with no theme, so
            // only the resource id decides the icon.
            musicalnote.setImageDrawable(ResourcesCompat.getDrawable(MyApllication.getContext().getResources(), R.drawable.musicalnote_dark, null));
            saved_tracks.setTextColor(Color.WHITE);
            slideactivity_background_title.setBackgroundResource(R.drawable.slideactivity_background_title_dark);
            library.setTextColor(Color.WHITE);
            RecPlayied.setTextColor(Color.WHITE);
            RecPlayied.setBackgroundResource(R.drawable.slideactivity_background_hint_dark);
            DailyMix.setTextColor(Color.WHITE);
            DailyMix.setBackgroundResource(R.drawable.slideactivity_background_hint_dark);
            recyclerViewDailyMix.setBackgroundResource(R.drawable.deviceactivity_background_list_dark);
            recyclerViewRecPlayied.setBackgroundResource(R.drawable.deviceactivity_background_list_dark);
            Library.textDisableOfflineMode.setTextColor(Color.WHITE);

        } else {

            slideactivity_background_drugger.setBackgroundResource(R.drawable.slideactivity_background_drugger_light);
            slideacitivity_background.setBackgroundResource(R.drawable.slideacitivity_background_light);
            musicalnote.setImageDrawable(ResourcesCompat.getDrawable(MyApllication.getContext().getResources(), R.drawable.musicalnote_light, null));
            saved_tracks.setTextColor(Color.BLACK);
            slideactivity_background_title.setBackgroundResource(R.drawable.slideactivity_background_title_light);
            library.setTextColor(Color.BLACK);
            RecPlayied.setTextColor(Color.BLACK);
            RecPlayied.setBackgroundResource(R.drawable.slideactivity_background_hint_light);
            DailyMix.setTextColor(Color.BLACK);
            DailyMix.setBackgroundResource(R.drawable.slideactivity_background_hint_light);
            recyclerViewDailyMix.setBackgroundResource(R.drawable.deviceactivity_background_list_light);
            recyclerViewRecPlayied.setBackgroundResource(R.drawable.deviceactivity_background_list_light);
            Library.textDisableOfflineMode.setTextColor(Color.BLACK);

        }


    }

    /**
     * Plays the saved-tracks collection and closes the screen once the player reports success.
     * Without a usable remote nothing happens, because unlike fillPlaylist no command is recorded
     * for a retry.
     */
    public static void PlaySavedTracks() {

        MyApllication.getSpotifyAppRemoteManager();
        final SpotifyAppRemote mSpotifyAppRemote = SpotifyAppRemoteManager.getmSpotifyAppRemote();
        if (SpotifyAppRemoteManager.checkSpotifyAppremote(mSpotifyAppRemote)) {
            mSpotifyAppRemote.getPlayerApi().play("spotify:internal:collection:tracks")
                    .setResultCallback(new CallResult.ResultCallback<Empty>() {
                        @Override
                        public void onResult(Empty empty) {
                            Library.closeActivity();
                        }
                    });
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        Library.context = context;
    }

    /**
     * Called at the end of each chain and on failures, so it may run several times. For example,
     * if DailyMix yields 2 playlists and the other row 0, only the DailyMix header and row become
     * visible.
     */
    public static void finishDownload() {

        // Returns quietly when called before init has found these views.
        if (progressBar == null || RecPlayied == null || DailyMix == null) {
            return;
        }

        progressBar.setVisibility(View.GONE);
        if (playlistsDailyMix.size() > 0) {
            DailyMix.setVisibility(View.VISIBLE);
            recyclerViewDailyMix.setVisibility(View.VISIBLE);
        }
        if (playlistsRecPlayied.size() > 0) {
            RecPlayied.setVisibility(View.VISIBLE);
            recyclerViewRecPlayied.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when no screen has stored itself in activity.
     */
    public static void closeActivity() {
        if (Library.activity != null) {
            Library.activity.onBackPressed();
        }
    }
}

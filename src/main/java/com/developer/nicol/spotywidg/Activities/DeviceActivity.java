/*
 * Shows a sliding screen with the list of playback devices and one of two volume panels. init
 * inflates the layout and stores every view in static fields, so the static methods setDevices and
 * applyTheme work only after init has run. The phone panel's seek bar writes the music stream
 * volume when the finger is lifted, while the other seek bar is handed to WebApiRequest at start.
 * When a device list arrives through setDevices, the screen builds a fresh adapter and hides the
 * spinner. It then shows the phone panel or the other panel, depending on which device is active.
 */
package com.developer.nicol.spotywidg.Activities;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.developer.nicol.spotywidg.Adapter.DeviceAdapter;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.Services.WebApiRequest;
import com.developer.nicol.spotywidg.objectClass.Device;
import com.klinker.android.sliding.SlidingActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceActivity extends SlidingActivity {
    /**
     * Starts empty in init and is replaced, not merged, by each setDevices call; getDeviceActive
     * scans it.
     */
    public static List<Device> devices;
    public static DeviceAdapter deviceAdapter;
    public static LinearLayout container;
    public static Context context;
    public static ProgressBar progressBar;
    public static CardView cardView;
    public static LinearLayoutManager layoutManager;
    public static RecyclerView recyclerViewPlayList;
    public static LinearLayout linearLayoutPc;
    public static LinearLayout linearLayoutSmart;
    public static RelativeLayout slideacitivity_background;
    public static LinearLayout slideactivity_background_drugger;
    public static LinearLayout slideactivity_background_title;
    public static LinearLayout slideactivity_background_contour_hint;
    public static TextView slideactivity_background_hint;
    public static LinearLayout containerDevicesColor;
    public static TextView audio_source;
    public static ImageView speaker;
    public static ImageView speaker2;


    @Override
    public void init(Bundle savedInstanceState) {
        // Set first so the static getContext already returns this activity while the rest of init
        // runs.
        setContext(this);

        disableHeader();
        enableFullscreen();
        setContent(R.layout.activity_device);
        // An empty list lets getDeviceActive return null instead of failing if it runs before
        // setDevices.
        devices = new ArrayList<>();

        DeviceActivity.container = (LinearLayout) findViewById(R.id.containerDevices);
        // A tap on the outer container closes the screen as a back press would.
        DeviceActivity.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressCircleDevice);


        linearLayoutPc = (LinearLayout) findViewById(R.id.devicepc);
        linearLayoutSmart = (LinearLayout) findViewById(R.id.devicesmartphone);


        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerViewPlayList = (RecyclerView) findViewById(R.id.RecycleDevices);
        recyclerViewPlayList.setNestedScrollingEnabled(false);//questo serve a permettere lo scrool

        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Both seek bars use the stream's own maximum, so a progress value maps one to one onto a
        // volume step.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        final SeekBar pc = (SeekBar) findViewById(R.id.volbar);

        pc.setMax(maxVolume);

        WebApiRequest.requestHttpHeadersGetCurrentDevices(pc, false);

        final SeekBar smart = (SeekBar) findViewById(R.id.Phonevolbar);

        smart.setMax(maxVolume);

        // The phone bar starts at the current music volume, so it matches the system level when
        // the screen opens.
        smart.setProgress(currVolume);

        smart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only remembers the value; the volume is written once on release. Dragging from 3
                // to 9 sets the volume a single time, to 9.
                arg = progress;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Flags 0 asks for no system volume panel and no sound while the level changes.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, arg, 0);
            }
        });

        slideacitivity_background = (RelativeLayout) findViewById(R.id.slideacitivity_background);

        slideactivity_background_drugger = (LinearLayout) findViewById(R.id.slideactivity_background_drugger);
        slideactivity_background_title = (LinearLayout) findViewById(R.id.slideactivity_background_title);
        slideactivity_background_contour_hint = (LinearLayout) findViewById(R.id.slideactivity_background_contour_hint);
        audio_source = (TextView) findViewById(R.id.audio_source);
        slideactivity_background_hint = (TextView) findViewById(R.id.slideactivity_background_hint);
        speaker = (ImageView) findViewById(R.id.speaker);
        speaker2 = (ImageView) findViewById(R.id.speaker2);


        // Must stay after the lookups above, because applyTheme dereferences every themed view
        // field.
        applyTheme();
    }

    /**
     * Any theme value other than DARK gets the light resources. Every field used here is set by
     * init, so calling this earlier throws.
     */
    public static void applyTheme() {

        if (MyApllication.MyTheme.DARK == MyApllication.getMyTheme()) {

            DeviceActivity.slideacitivity_background.setBackgroundResource(R.drawable.slideacitivity_background_dark);


            DeviceActivity.slideactivity_background_drugger.setBackgroundResource(R.drawable.slideactivity_background_drugger_dark);
            DeviceActivity.slideactivity_background_title.setBackgroundResource(R.drawable.slideactivity_background_title_dark);
            DeviceActivity.slideactivity_background_contour_hint.setBackgroundResource(R.drawable.slideactivity_background_contour_hint_dark);
            DeviceActivity.audio_source.setTextColor(Color.WHITE);
            DeviceActivity.slideactivity_background_hint.setBackgroundResource(R.drawable.slideactivity_background_hint_dark);
            // The dark hint text takes its colour from a resource, while the light branch uses
            // plain black.
            DeviceActivity.slideactivity_background_hint.setTextColor(MyApllication.getContext().getResources().getColor(R.color.textcolor_hint));
            DeviceActivity.speaker.setImageResource( R.drawable.speaker_dark);
            DeviceActivity.speaker2.setImageResource( R.drawable.speaker_dark);


        } else {

            DeviceActivity.slideacitivity_background.setBackgroundResource(R.drawable.slideacitivity_background_light);


            DeviceActivity.slideactivity_background_drugger.setBackgroundResource(R.drawable.slideactivity_background_drugger_light);
            DeviceActivity.slideactivity_background_title.setBackgroundResource(R.drawable.slideactivity_background_title_light);
            DeviceActivity.slideactivity_background_contour_hint.setBackgroundResource(R.drawable.slideactivity_background_contour_hint_light);
            DeviceActivity.audio_source.setTextColor(Color.BLACK);
            DeviceActivity.slideactivity_background_hint.setBackgroundResource(R.drawable.slideactivity_background_hint_light);
            DeviceActivity.slideactivity_background_hint.setTextColor(Color.BLACK);
            DeviceActivity.speaker.setImageResource( R.drawable.speaker_light);
            DeviceActivity.speaker2.setImageResource( R.drawable.speaker_light);
        }


    }

    /**
     * Last progress reported by the phone seek bar, shared between its change and release
     * callbacks.
     */
    public static int arg;

    /**
     * Replaces the list and builds a new adapter on each call. It also hides the spinner, then
     * chooses a panel. An active device whose name equals the phone's name shows the phone panel;
     * any other active device shows the other panel. With no active device, the phone panel is
     * shown too.
     */
    public static void setDevices(List<Device> listDevices) {
        DeviceActivity.devices = listDevices;
        deviceAdapter = new DeviceAdapter(DeviceActivity.devices);
        recyclerViewPlayList.setLayoutManager(DeviceActivity.layoutManager);
        recyclerViewPlayList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPlayList.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();
        DeviceActivity.setProgressBar();
        Device device = getDeviceActive();
        if (device != null) {

            if (device.getName().equals(MyApllication.getNameSmartphone())) {
                linearLayoutPc.setVisibility(View.GONE);
                linearLayoutSmart.setVisibility(View.VISIBLE);


            } else {
                linearLayoutPc.setVisibility(View.VISIBLE);
                linearLayoutSmart.setVisibility(View.GONE);
            }


        } else {
            // mostro cellulare
            linearLayoutPc.setVisibility(View.GONE);
            linearLayoutSmart.setVisibility(View.VISIBLE);


        }

    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        DeviceActivity.context = context;
    }

    public static ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Takes no value and only hides the spinner.
     */
    public static void setProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns the first active device in list order, or null when none is active or the list is
     * empty.
     */
    public static Device getDeviceActive() {
        for (Device device : devices) {
            if (device.isActive()) {
                return device;
            }

        }
        return null;
    }
}

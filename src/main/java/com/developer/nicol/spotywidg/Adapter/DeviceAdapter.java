/*
 * Shows the available playback devices in a RecyclerView and switches playback to the one the user
 * taps. Rows read from one static list shared by every instance and by the static add and remove
 * helpers, so the constructor and setPlaylists both replace what getItemCount and onBindViewHolder
 * see. Binding first colours each row by the app theme, then marks the device whose id matches
 * WebApiRequest.getCurrentId() with the accent colour and an active icon. A tap hands the device
 * id to the web request, or to MediaService for an empty id, and then triggers a back press on
 * DeviceActivity's context.
 */
package com.developer.nicol.spotywidg.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.developer.nicol.spotywidg.Activities.DeviceActivity;
import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.R;
import com.developer.nicol.spotywidg.Services.MediaService;
import com.developer.nicol.spotywidg.Services.WebApiRequest;
import com.developer.nicol.spotywidg.objectClass.Device;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.MyViewHolder> {

    /**
     * Static, so every DeviceAdapter and the static helpers below share one list; creating a new
     * instance overwrites it for all of them.
     */
    private static List<Device> devices;

    public DeviceAdapter(List<Device> devices) {
        this.devices = devices;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowdevices, parent, false);

        return new MyViewHolder(itemView);
    }

    public static List<Device> getDevices() {
        return devices;
    }

    /**
     * Swaps the shared list by reference without copying, so later edits the caller makes to that
     * list show up in the adapter.
     */
    public static void setPlaylists(List<Device> devices) {
        DeviceAdapter.devices = devices;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // getId() and getType() must be non-null, because equals is called on both of them below.
        final Device device = devices.get(position);
        holder.name.setText(device.getName());
        holder.typeofsource.setText(device.getType());

        // Theme colours are set first so the active-device branch can override the name colour
        // afterwards; every row sets both colours because a recycled holder keeps the previous
        // row's colours.
        if (MyApllication.MyTheme.DARK == MyApllication.getMyTheme()) {
            holder.name.setTextColor(Color.WHITE);
            holder.typeofsource.setTextColor(Color.parseColor("#dddddd"));
        } else {
            holder.name.setTextColor(Color.BLACK);
            holder.typeofsource.setTextColor(Color.GRAY);
        }

        // Active device: the accent colour replaces the theme colour, and the icon ignores the
        // theme. Example: type "Smartphone" gives smartphoneactive in either theme.
        if (device.getId().equals(WebApiRequest.getCurrentId())) {
            holder.name.setTextColor(ContextCompat.getColor(MyApllication.getContext(), R.color.colorAccent));
            if (device.getType().equals("Computer")) {
                holder.source.setImageResource(R.drawable.pcacitve);

            } else if (device.getType().equals("Smartphone")) {
                holder.source.setImageResource(R.drawable.smartphoneactive);

            } else {
                holder.source.setImageResource(R.drawable.sourceactive);

            }

        } else {
            // Inactive device: the icon is picked by theme and type, and any type other than
            // "Computer" or "Smartphone" falls back to a source icon. Example: dark theme with
            // "Computer" gives pcwhite.
            if (MyApllication.MyTheme.DARK == MyApllication.getMyTheme()) {
                if (device.getType().equals("Computer")) {
                    holder.source.setImageResource(R.drawable.pcwhite);

                } else if (device.getType().equals("Smartphone")) {
                    holder.source.setImageResource(R.drawable.smartphonewhite);
                } else {
                    holder.source.setImageResource(R.drawable.sourcewhite);
                }
            } else {
                if (device.getType().equals("Computer")) {
                    holder.source.setImageResource(R.drawable.pc);

                } else if (device.getType().equals("Smartphone")) {
                    holder.source.setImageResource(R.drawable.smartphone);

                } else {
                    holder.source.setImageResource(R.drawable.source);
                }
            }

        }

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    try {
                        // An empty id is routed to MediaService.PlayOnLocalDevice; any other id
                        // goes to the web request with false as its second argument. The back
                        // press runs only after that call returns without throwing.
                        if(device.getId().equals("")){
                            MediaService.PlayOnLocalDevice();
                        }else {

                            WebApiRequest.requestHttpHeadersGetCurrentStateForPortingAudio(device.getId(), false);
                        }
                        ((Activity)DeviceActivity.getContext()).onBackPressed();
                    }catch (Exception e){
                    }
            }
        });

    }

    /**
     * Changes only the shared list and does not notify the RecyclerView, so the caller must do
     * that for the row to disappear.
     */
    public static void removeItem(Device device) {
        devices.remove(device);

    }

    /**
     * Inserts at index 0, so the new device is shown first once the RecyclerView is notified.
     */
    public static void addItem(Device playlist) {
        devices.add(0,playlist);

    }

    public static void addItems(List<Device> items) {
        devices.addAll(items);

    }

    @Override
    public int getItemCount() {
        return devices.size();
    }


    /**
     * Looks up the row views once per inflated row, so binding only has to set their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView typeofsource;
        public TextView active;
        public ImageView source;
        public LinearLayout linearLayout;


        public MyViewHolder(View view) {
            super(view);


            linearLayout = (LinearLayout) view.findViewById(R.id.layoutDevice);
            name = (TextView) view.findViewById(R.id.devicename);
            source = (ImageView) view.findViewById(R.id.imagesource);
            typeofsource = (TextView) view.findViewById(R.id.type);

        }
    }
}

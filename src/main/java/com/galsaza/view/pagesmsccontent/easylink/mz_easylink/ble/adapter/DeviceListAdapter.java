/*
 * Adapts a list of BleDeviceItem to plain TextView rows and turns a tap on a row into a call to
 * the one registered DeviceClickListener with that row's item. The constructor keeps the caller's
 * list itself, so changes made through getItems show once the view refreshes.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.ble.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.ble.model.BleDeviceItem;

import java.util.ArrayList;
import java.util.List;

/** The rows of the BLE device list: each shows the device's name and address; a tap reports the device. */
public class DeviceListAdapter extends BaseAdapter {

    public interface DeviceClickListener {
        void onDeviceClick(BleDeviceItem item);
    }

    private final Context context;
    private final ArrayList<BleDeviceItem> items;
    private DeviceClickListener listener;

    public DeviceListAdapter(Context context, ArrayList<BleDeviceItem> items) {
        this.context = context;
        this.items = items;
    }

    public List<BleDeviceItem> getItems() { return items; }

    public void setOnDeviceClickListener(DeviceClickListener listener) { this.listener = listener; }

    @Override public int getCount() { return items.size(); }
    @Override public Object getItem(int position) { return items.get(position); }
    /**
     * The id is the row's position, so it changes when items shift.
     */
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; any other view is replaced by a new
        // one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final BleDeviceItem item = items.get(position);
        BluetoothDevice device = item.getDevice();
        row.setPadding(32, 32, 32, 32);
        // With a name the row reads the name, a newline, then the address; a null name leaves only
        // the address.
        row.setText((device.getName() == null ? "" : device.getName() + "\n") + device.getAddress());
        // The listener is set again on every bind so a recycled row reports its current item; a
        // tap before any listener is set does nothing.
        row.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { if (listener != null) listener.onDeviceClick(item); }
        });
        return row;
    }
}

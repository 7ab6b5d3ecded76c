/*
 * Shows the devices returned by a named search and lets the user pick one. search() records the
 * term and starts a lookup through DeviceHelper with deviceSearchHandler, which answers through
 * deviceSearchCompleted or deviceSearchFailed. Those either replace the list or leave it, tell the
 * hosting activity what to show, and redraw. A click on a row stores that device's fields through
 * DeviceHelper and then posts DeviceChosen carrying the last search term.
 */
package com.valvidex.labs.search.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.search.entities.Device;
import com.valvidex.labs.search.entities.DeviceChosen;
import com.valvidex.labs.search.entities.DeviceContainer;
import com.valvidex.labs.search.handlers.DeviceSearch;
import com.valvidex.labs.search.interfaces.IDeviceSearch;
import com.valvidex.labs.search.ui.FindDeviceActivity;
import com.valvidex.labs.search.utils.DeviceHelper;

import java.util.ArrayList;

/**
 * Device search results (Algolia prod_DEVICES); a click saves the device as the user's own and
 * posts {@link DeviceChosen}.
 */
public class FindDeviceAdapter extends RecyclerView.Adapter<FindDeviceAdapter.ViewHolder>
        implements IDeviceSearch {

    Context context;
    FindDeviceActivity activity;

    // Results of the last search
    ArrayList<Device> mDevices = new ArrayList<>();

    // The name that was searched
    String mSearchTerm;

    /**
     * Built once per adapter with the adapter itself as the callback, so every search reuses it.
     */
    DeviceSearch deviceSearchHandler;

    public FindDeviceAdapter(Context context, FindDeviceActivity activity) {
        this.context = context;
        this.activity = activity;
        deviceSearchHandler = new DeviceSearch(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.one_find_device_item, parent, false);
        Utils.addRippleToView(context, v.findViewById(R.id.inner_cont), 0, R.color.accent);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Device device = mDevices.get(position);
        // Names are parsed as HTML, so markup or entities in a name show as formatted text rather
        // than raw tags.
        holder.deviceName.setText(Html.fromHtml(device.deviceName));
        // With no image URL the view is cleared, so a recycled holder does not keep the previous
        // row's picture.
        if (device.deviceImage != null && !device.deviceImage.isEmpty())
            Hub.getPicasso().load(device.deviceImage).placeholder(R.drawable.ic_loading_ss).into(holder.deviceImage);
        else
            holder.deviceImage.setImageDrawable(null);
        holder.innerCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at binding, because the
                // list may have changed since then; NO_POSITION means the row is no longer in the
                // adapter.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return;
                Device d = mDevices.get(pos);
                // Saved before the event, so My Device reloads for this device
                DeviceHelper.setAllDeviceInfo(d.deviceName, d.url, d.deviceImage, d.headerImage);
                // The event carries the term that was passed to search(), not the chosen device's
                // name.
                Hub.getEventBus().post(new DeviceChosen(mSearchTerm));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    public void search(String name) {
        mSearchTerm = name;
        DeviceHelper.startSearch("prod_DEVICES", name, 0, deviceSearchHandler, false);
    }

    @Override
    public void deviceSearchCompleted(DeviceContainer container) {
        mDevices = container.getDevices();
        // An empty result gives a "none" message built from the container's query; otherwise the
        // message is null and only the count is passed.
        activity.showResultsList(mDevices.isEmpty() ?
                context.getString(R.string.search_thread_results_none, container.query) : null,
                mDevices.size(), false);
        notifyDataSetChanged();
    }

    @Override
    public void deviceSearchFailed() {
        // mDevices is left as it was, while the activity is told zero results and, unlike the
        // success path, true.
        activity.showResultsList(context.getString(R.string.network_connection_error), 0, true);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View innerCont;
        final TextView deviceName;
        final ImageView deviceImage;

        ViewHolder(View itemView) {
            super(itemView);
            innerCont = itemView.findViewById(R.id.inner_cont);
            deviceName = (TextView) itemView.findViewById(R.id.device_item_name);
            deviceImage = (ImageView) itemView.findViewById(R.id.device_item_image);
        }
    }
}

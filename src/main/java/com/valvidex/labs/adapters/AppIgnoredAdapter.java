/*
 * Backs a checklist of cached app rows. showInstalled loads the rows whose installed field equals
 * the stored app_install_num pref into mApps, with the newest last build first, and a click on any
 * row flips that row's ignored flag through toggle. The adapter opens one Realm instance from Hub
 * for its lifetime, and the rows in mApps are read through it, so closeRealm belongs after the
 * list stops binding. toggle commits the Realm field, then rewrites the JSON pref, then posts
 * RefreshApp.
 */
package com.valvidex.labs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvidex.labs.EventHelper;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.entities.RefreshApp;
import com.valvidex.labs.realm.AppCache;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the store apps installed on this device with a tick for each one the user ignores. A
 * toggle is kept in both places the lists read: the row's "ignored" field (installed and update
 * filters, update count) and the "ignored_apps" pref (update count, update notifications).
 */
public class AppIgnoredAdapter extends RecyclerView.Adapter<AppIgnoredAdapter.ViewHolder> {
    Context mContext;
    Realm mRealm;
    List<AppCache> mApps = new ArrayList<>();

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView packageName;
        CheckBox ignored;

        ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.app_ignored_title);
            packageName = (TextView) v.findViewById(R.id.app_ignored_package);
            ignored = (CheckBox) v.findViewById(R.id.app_ignored_check);
        }
    }

    public AppIgnoredAdapter(Context context) {
        mContext = context;
        mRealm = Hub.getRealmInstance();
    }

    public void showInstalled() {
        // With the pref unset, the query matches only rows whose installed field is -1.
        int installNum = Hub.getSharedPrefsHelper().getInt("app_install_num", -1);
        RealmResults<AppCache> installed = mRealm.where(AppCache.class)
                .equalTo("installed", installNum)
                .findAllSorted("lastBuildDate", Sort.DESCENDING);
        // A fresh list on each call, so a reload replaces the rows instead of appending to them.
        mApps = new ArrayList<>();
        for (int i = 0; i < installed.size(); i++) mApps.add(installed.get(i));
        notifyDataSetChanged();
    }

    public void closeRealm() {
        mRealm.close();
    }

    void toggle(AppCache app) {
        boolean ignored = !app.isIgnored();
        // Realm writes must run inside a transaction; the flipped value is computed first so the
        // pref update below uses the same value.
        mRealm.beginTransaction();
        app.setIgnored(ignored);
        mRealm.commitTransaction();

        JSONObject ignoredApps;
        try {
            // An unset or unreadable pref starts a new empty object, so any entries it held are
            // lost on this write.
            ignoredApps = new JSONObject(Hub.getSharedPrefsHelper().getPref("ignored_apps", ""));
        } catch (JSONException e) {
            ignoredApps = new JSONObject();
        }
        try {
            // Ignoring adds the package name as a key and un-ignoring removes it, so the pref
            // holds only ignored packages.
            if (ignored) ignoredApps.put(app.getPackageName(), true);
            else ignoredApps.remove(app.getPackageName());
        } catch (JSONException ignoredError) {
        }
        Hub.getSharedPrefsHelper().setPref("ignored_apps", ignoredApps.toString());
        if (ignored) EventHelper.LabsIgnoreInstalledApp(app.getTitle(), app.getPackageName());

        // The apps list re-runs its current filter, so an ignored app leaves the installed view.
        Hub.getEventBus().post(new RefreshApp());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_ignored_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AppCache app = mApps.get(position);
        holder.title.setText(app.getTitle());
        holder.packageName.setText(app.getPackageName());
        holder.ignored.setChecked(app.isIgnored());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle has already committed, so the box can show the new value at once without
                // a rebind.
                toggle(app);
                holder.ignored.setChecked(app.isIgnored());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mApps.size();
    }
}

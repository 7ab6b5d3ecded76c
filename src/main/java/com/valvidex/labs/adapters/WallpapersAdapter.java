/*
 * Shows cached wallpapers from a Realm database in a RecyclerView and keeps that cache in step
 * with wallpaper lists posted on the event bus. register starts a fetch through
 * Hub.mWallpaperListHandler and subscribes once. onWallpaperListReceived matches each result to a
 * stored row by image URL on a worker thread, updates or creates rows in one transaction, and
 * posts RefreshWallpapers. That event's handler queries the rows newest first and installs a new
 * RealmWallpaperCacheAdapter. The stored grid_toggle value picks one of three row layouts, and an
 * empty table shows a single placeholder row. closeRealm and unregister release the Realm and the
 * bus subscription.
 */
package com.valvidex.labs.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.WallpapersSlideshowActivity;
import com.valvidex.labs.entities.GridToggled;
import com.valvidex.labs.entities.RefreshWallpapers;
import com.valvidex.labs.entities.WallpaperListResponse;
import com.valvidex.labs.entities.WallpaperResponse;
import com.valvidex.labs.interfaces.IAppsPresenter;
import com.valvidex.labs.interfaces.IAppsView;
import com.valvidex.labs.messages.WallpaperListSuccess;
import com.valvidex.labs.realm.RealmRecyclerViewAdapter;
import com.valvidex.labs.realm.RealmWallpaperCacheAdapter;
import com.valvidex.labs.realm.WallpaperCache;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import trikita.log.Log;

public class WallpapersAdapter extends RealmRecyclerViewAdapter<WallpaperCache> implements IAppsPresenter {
    /**
     * The first three types equal mGridToggled plus one: grid_toggle 0 gives ITEM_VIEWTYPE, 1
     * gives LIST_VIEWTYPE and 2 gives LIST_SMALL_VIEWTYPE. EMPTY_VIEWTYPE marks the placeholder
     * row.
     */
    final int ITEM_VIEWTYPE = 1;
    final int LIST_VIEWTYPE = 2;
    final int LIST_SMALL_VIEWTYPE = 3;
    final int EMPTY_VIEWTYPE = 4;
    IAppsView appsListener;
    Context mContext;
    Realm mRealm;
    boolean isDarkTheme;
    int mGridToggled;
    /**
     * Set by getItemCount and read by isEmpty, so isEmpty reflects the row count from the most
     * recent getItemCount call.
     */
    boolean emptyList;
    /**
     * Tracks the bus subscription, so register adds this object once and unregister removes it
     * once.
     */
    boolean mRegistered;
    Drawable loadingErrorThumb;
    Drawable loadingErrorIcon;
    int mThumbnailSize;

    public WallpapersAdapter(Context context) {
        mContext = context;
        mRealm = Hub.getRealmInstance();
        isDarkTheme = Utils.isDarkTheme(mContext);

        mGridToggled = Hub.getSharedPrefsHelper().getInt("grid_toggle", 0);

        loadingErrorThumb = ContextCompat.getDrawable(context, R.drawable.loading_error_thumbnail);
        Utils.getTintedDrawable(loadingErrorThumb, Utils.getAttrColor(context, R.attr.themeTextHint));

        loadingErrorIcon = ContextCompat.getDrawable(context, R.drawable.loading_error_icon);
        Utils.getTintedDrawable(loadingErrorIcon, Utils.getColor(context, R.color.accent));

        // getDimension returns pixels as a float, and the cast drops the fraction, so 120.7
        // becomes 120. This value is used for both sides of the square thumbnail.
        mThumbnailSize = (int) mContext.getResources().getDimension(R.dimen.grid_list_banner_width);
    }

    @Override
    public void setViewListener(IAppsView listener) {
        appsListener = listener;
    }

    @Override
    public WallpapersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = null;

        switch (viewType) {
            case ITEM_VIEWTYPE:
                v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_recycler, parent, false);

                Utils.addRippleToView(mContext, v.findViewById(R.id.inner_cont), 0, R.color.accent);
                break;
            case LIST_VIEWTYPE:
                v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_list_recycler, parent, false);

                Utils.addRippleToView(mContext, v.findViewById(R.id.inner_cont), 0, R.color.accent);
                break;
            case LIST_SMALL_VIEWTYPE:
                v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_list_small_recycler, parent, false);

                Utils.addRippleToView(mContext, v.findViewById(R.id.inner_cont), 0, R.color.accent);
                break;
            case EMPTY_VIEWTYPE:
                // The placeholder layout gets no ripple, and the optional bindings leave the
                // fields it lacks null.
                v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_filter, parent, false);
                break;
        }
        return new WallpapersAdapter.ViewHolder(v);
    }

    // With no results the only row is the placeholder at position 0
    public boolean isEmpty(int position) {
        return (emptyList && position == 0 ? true : false);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int itemPosition) {
        // The placeholder row has no stored item, so binding stops before getItem.
        if (isEmpty(itemPosition)) return;

        final WallpapersAdapter.ViewHolder holder = (WallpapersAdapter.ViewHolder) viewHolder;

        WallpaperCache item = getItem(itemPosition);

        holder.itemView.setTag(item);

        // Only layout 1 hides categories. Because the view type follows mGridToggled, holders of
        // this type are used only with this setting.
        if (mGridToggled == 1 && holder.categories.getVisibility() != View.GONE) {
            holder.categories.setVisibility(View.GONE);
        }

        // Modes 0 and 1 load a thumbnail resized to a mThumbnailSize square into the holder as a
        // Target, so it reaches bannerSquare through the fade callbacks. Mode 2 loads straight
        // into wallpaperIcon, with the accent-tinted error icon.
        if (mGridToggled != 2) {
            String squareUrl = item.getThumbUrl();
            Hub.getPicasso().load(squareUrl)
                    .resize(mThumbnailSize, mThumbnailSize)
                    .placeholder(R.drawable.ic_loading_grid)
                    .error(loadingErrorThumb)
                    .into(holder);
        } else {
            Hub.getPicasso().load(item.getThumbUrl())
                    .error(loadingErrorIcon)
                    .into(holder.wallpaperIcon);
        }

        // The text reads width then height, for example 1920x1080.
        holder.wallpaperDimensions.setText(item.getImageWidth() + "x" + item.getImageHeight());
        holder.wallpaperName.setText(item.getName());

        holder.innerCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext.getApplicationContext(), WallpapersSlideshowActivity.class);
                // The position is read when the click happens, not at bind time, so it accounts
                // for rows that moved after binding.
                intent.putExtra("transition_position", viewHolder.getAdapterPosition());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmpty(position)) return EMPTY_VIEWTYPE;

        // For example, grid_toggle 1 gives type 2, which inflates grid_list_recycler.
        return mGridToggled + 1;
    }

    @Override
    public int getItemCount() {
        if (getRealmAdapter() != null) {
            int count;
            // If counting throws, onDbUpdated reopens the Realm when it is closed, rebuilds the
            // results and counts again. An exception on that second count is not caught.
            try {
                count = getRealmAdapter().getCount();
            } catch (Exception e) {
                Log.d("getItemCount exception %s", e.toString());
                onDbUpdated();
                count = getRealmAdapter().getCount();
            }
            emptyList = (count == 0);

            // Zero rows still give one row, the placeholder, while five rows give five.
            count = emptyList ? count + 1 : count;
            return count;
        }
        return 0;
    }

    @Override
    public long getItemId(int pos) {
        if (isEmpty(pos)) {
            // The placeholder's id is its position, 0.
            return pos;
        }

        // A negative position is clamped to 0 before the lookup.
        WallpaperCache item = getItem(pos < 0 ? 0 : pos);

        return item.hashCode();
    }

    public void onDbUpdated() {
        // A closed Realm cannot be queried, so a fresh instance replaces it first.
        if (mRealm.isClosed()) {
            mRealm = Hub.getRealmInstance();
        }
        // Rows are sorted by timestamp with the newest first. Because timestamps are set only on
        // creation, updated rows keep their place.
        RealmResults<WallpaperCache> mods = mRealm.where(WallpaperCache.class).findAllSorted("timestamp", Sort.DESCENDING);

        RealmWallpaperCacheAdapter realmAdapter = new RealmWallpaperCacheAdapter(mods);
        setRealmAdapter(realmAdapter);

        safeNotifyDataSetChanged();
    }

    /**
     * Copies names, sizes and URLs from the response onto the row and returns the same row. For a
     * Realm-managed row this must run inside a write transaction, as addOrUpdateDb does. The image
     * URL it writes is the key checkDb matches on.
     */
    public static WallpaperCache updateFromList(WallpaperCache cache, WallpaperResponse list) {
        cache.setName(list.name);
        cache.setImageHeight(list.image.height);
        cache.setImageWidth(list.image.width);
        cache.setImageUrl(list.image.url);
        cache.setThumbHeight(list.thumbnail.height);
        cache.setThumbWidth(list.thumbnail.width);
        cache.setThumbUrl(list.thumbnail.url);

        return cache;
    }

    @Subscribe
    public synchronized void onWallpaperListReceived(WallpaperListSuccess<WallpaperListResponse> message) {
        // Both collections are filled by the worker thread; the updates are keyed by the stored
        // row and the creations are the responses with no match.
        Map<WallpaperCache, WallpaperResponse> updateList = new HashMap<>();
        List<WallpaperResponse> createList = new ArrayList<>();

        final WallpaperResponse[] finalList = message.response.results;
        Runnable runnable = new Runnable() {
            Realm realm = null;

            @Override
            public void run() {
                // One worker at a time, so a second list cannot miss the rows the first is adding
                // and store them twice.
                synchronized (WallpapersAdapter.class) {
                    try {
                        realm = Hub.getRealmInstance();

                        // Each result whose image URL already has a row is queued as an update,
                        // and the rest are queued as new rows.
                        for (WallpaperResponse item : finalList) {
                            WallpaperCache cache = checkDb(realm, item);
                            if (cache != null) {
                                updateList.put(cache, item);
                            } else {
                                createList.add(item);
                            }
                        }
                        addOrUpdateDb(realm, updateList, createList);

                        // The RefreshWallpapers event reaches onDbUpdated(RefreshWallpapers),
                        // which requeries and refreshes the list.
                        Hub.getEventBus().post(new RefreshWallpapers());
                    } finally {
                        // The worker's Realm is closed even when the lookup or write throws.
                        if (realm != null) {
                            realm.close();
                        }
                    }
                }
            }
        };
        // Each message starts its own thread, so this method returns at once. The synchronized
        // method only guards this setup, and the class lock inside orders the workers.
        new Thread(runnable).start();
    }

    @Subscribe
    public void onGridToggled(GridToggled toggled) {
        // The preference is read again, the view recomputes its grid, and every row rebinds so
        // getItemViewType can choose the new layout.
        mGridToggled = Hub.getSharedPrefsHelper().getInt("grid_toggle", 0);
        appsListener.calculateGridSize(true);
        safeNotifyDataSetChanged();
    }

    @Subscribe
    public void onDbUpdated(RefreshWallpapers refresh) {
        onDbUpdated();
    }

    public void populateFromDb() {
        long count = mRealm.where(WallpaperCache.class).count();

        // With no stored rows the query is skipped, so the current realm adapter stays in place,
        // and if it was never set the count stays 0.
        if (count > 0) {
            onDbUpdated();
        }
    }

    private void addOrUpdateDb(Realm realm, Map<WallpaperCache, WallpaperResponse> updateList, List<WallpaperResponse> createList) {
        int updatedCount = 0;
        int createdCount = 0;
        Set<Map.Entry<WallpaperCache, WallpaperResponse>> updateSet = updateList.entrySet();

        // All updates and creations go into one transaction, so they are committed together.
        realm.beginTransaction();

        for (Map.Entry<WallpaperCache, WallpaperResponse> app : updateSet) {
            WallpaperCache cache = app.getKey();
            WallpaperResponse list = app.getValue();

            updateFromList(cache, list);
            updatedCount++;
        }

        // New rows are stamped with the time they were first stored, so the newest sort first.
        long now = System.currentTimeMillis();
        for (WallpaperResponse list : createList) {
            WallpaperCache cache = realm.createObject(WallpaperCache.class);
            updateFromList(cache, list);
            cache.setTimestamp(now);
            createdCount++;
        }

        realm.commitTransaction();

        Log.d("created items: %s | updated items: %s | total items in Db: %s", createdCount, updatedCount, realm.where(WallpaperCache.class).count());
    }

    public WallpaperCache checkDb(Realm realm, WallpaperResponse wallpaper) {
        // Rows are matched by image URL, and the first match is returned, or null when there is
        // none.
        return realm.where(WallpaperCache.class).equalTo("imageUrl", wallpaper.image.url).findFirst();
    }

    public void closeRealm() {
        if (!mRealm.isClosed()) {
            mRealm.close();
        }
    }

    public void unregister() {
        try {
            // The flag is cleared even when nothing was registered, and an exception from the bus
            // is logged instead of thrown.
            if (mRegistered) {
                Hub.getEventBus().unregister(this);
            }
            mRegistered = false;
        } catch (Exception e) {
            Log.d("Can't unregister AppsAdapter!");
        }
    }

    public void register() {
        // A fetch starts on every call, but the bus subscription is added only when not yet
        // registered.
        Hub.mWallpaperListHandler.fetchWallpaperList();

        if (!mRegistered) {
            Hub.getEventBus().register(this);
            mRegistered = true;
        }
    }

    /**
     * Non-static, so the fade callbacks can use the adapter's mContext for resources.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder implements Target {
        TextView wallpaperDimensions;
        ImageView wallpaperIcon;
        TextView wallpaperName;
        TextView categories;
        ImageView bannerSquare;
        RelativeLayout innerCont;
        View root;

        public ViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Network loads fade in from transparent over 250 ms, while images from memory or disk
            // appear at once.
            if (from == Picasso.LoadedFrom.NETWORK) {
                TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                        new ColorDrawable(Color.TRANSPARENT),
                        new BitmapDrawable(mContext.getResources(), bitmap)
                });
                td.startTransition(250);
                bannerSquare.setImageDrawable(td);
            } else {
                bannerSquare.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // The error drawable fades in the same way. For thumbnail loads it is
            // loadingErrorThumb.
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(Color.TRANSPARENT),
                    errorDrawable
            });
            td.startTransition(250);
            bannerSquare.setImageDrawable(td);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            bannerSquare.setImageDrawable(placeHolderDrawable);
        }
    }
}

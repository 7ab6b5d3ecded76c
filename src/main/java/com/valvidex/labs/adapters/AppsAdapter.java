/*
 * Shows cached app rows from Realm in a RecyclerView, with an optional filter header at position 0
 * and a one-row placeholder when the current query is empty. Event-bus handlers feed it: a fetched
 * app list is merged into Realm on a background thread, and a RefreshApp event makes onDbUpdated
 * rebuild the query from the shared filter state in Hub.getRa(). Each filter method installs a new
 * RealmAppCacheAdapter through setRealmAdapter and then redraws. The layout mode in mGridToggled
 * picks the row layout and which fields a bind fills. The handlers receive events only after
 * register, and closeRealm releases the adapter's Realm.
 */
package com.valvidex.labs.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.valvidex.labs.entities.AppDownloaded;
import com.valvidex.labs.entities.AppList;
import com.valvidex.labs.entities.AppListResponse;
import com.valvidex.labs.entities.AppinWatch;
import com.valvidex.labs.entities.ClickedRequest;
import com.valvidex.labs.entities.GridToggled;
import com.valvidex.labs.entities.MenuFilter;
import com.valvidex.labs.entities.RealmDbUpdated;
import com.valvidex.labs.entities.RefreshApp;
import com.valvidex.labs.interfaces.IAppsPresenter;
import com.valvidex.labs.interfaces.IAppsView;
import com.valvidex.labs.interfaces.ITitleUpdate;
import com.valvidex.labs.messages.AppListSuccess;
import com.valvidex.labs.messages.AppWatchListSuccess;
import com.valvidex.labs.messages.DownloadedAppListSuccess;
import com.valvidex.labs.realm.AppCache;
import com.valvidex.labs.realm.RealmAppCacheAdapter;
import com.valvidex.labs.realm.RealmRecyclerViewAdapter;
import com.valvidex.labs.views.CategoriesButton;
import com.valvidex.labs.views.CategoryFilterButton;
import com.valvidex.labs.views.FilterTitle;
import com.valvidex.labs.views.InstallFilterButton;
import com.valvidex.labs.views.MenuFilterButton;
import com.valvidex.labs.views.RatingLinearLayout;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apmem.tools.layouts.FlowLayout;

import trikita.log.Log;

/**
 * Adapter positions map onto query rows by skipping the header when there is one. When the query
 * has no rows, one placeholder row follows the header.
 */
public class AppsAdapter extends RealmRecyclerViewAdapter<AppCache> implements IAppsPresenter {

    /**
     * Set as a side effect of getItemCount(). When true, the empty placeholder sits right after
     * the header: position 1 with a header, 0 without.
     */
    boolean emptyList;
    /**
     * One holder type serves every view type. It is also the Picasso target for the banner, so the
     * bitmap callbacks act on whatever item the holder is bound to when the load finishes.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder implements Target {

        ImageView bannerSquare;
        ImageView appIcon;
        TextView appName;
        TextView appAuthor;
        TextView categories;
        RelativeLayout innerCont;
        RatingLinearLayout ratingCont;
        ImageView installIndicator;
        View root;

        public ViewHolder(View v) {
            super(v);

            root = v;
            // Fills the view fields through the generated binding. Any id the inflated layout
            // lacks leaves its field null.
            ButterKnife.bind(this, v);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Banners fetched from the network fade in over 250 ms from transparent. Loads served
            // from memory or disk are shown at once.
            if (from == Picasso.LoadedFrom.NETWORK) {
                TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(mContext.getResources(), bitmap)});

                td.startTransition(250);

                bannerSquare.setImageDrawable(td);
            } else {
                bannerSquare.setImageBitmap(bitmap);
            }

            // The item comes from the tag set in onBindViewHolder. If reading it throws, for
            // example when the Realm object is no longer usable, the accent step is skipped.
            final AppCache item = (AppCache) itemView.getTag();
            int savedAccentColor;

            try {
                savedAccentColor = item.getAccentColor();
            } catch (Exception e) {
                return;
            }

            //Only process accent info if we have not already
            if (savedAccentColor == 0) {
                // Palette picks the vibrant swatch and falls back to the app accent color when the
                // bitmap has none. Later loads skip this step unless the stored value is still 0.
                Palette palette = Palette.from(bitmap).generate();

                final int accentColor = palette.getVibrantColor(ContextCompat.getColor(mContext, R.color.accent));

                // The color is written in its own transaction on a fresh Realm instance. An
                // IllegalStateException drops the write, which leaves the color at 0 so the next
                // load computes it again.
                try {
                    Realm realm = Hub.getRealmInstance();

                    realm.beginTransaction();
                    item.setAccentColor(accentColor);
                    realm.commitTransaction();
                    realm.close();
                } catch (IllegalStateException e) {
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed load fades in the error drawable given to error(), which is
            // loadingErrorThumb for banners.
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), errorDrawable});

            td.startTransition(250);

            bannerSquare.setImageDrawable(td);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Shows the placeholder while the load runs; for banners this is ic_loading_grid.
            bannerSquare.setImageDrawable(placeHolderDrawable);
        }
    }
    Context mContext;
    Realm mRealm;
    boolean mHasHeader;
    /**
     * True while this adapter is registered on the event bus. register and unregister check it so
     * neither acts twice.
     */
    boolean mRegistered;
    // States
    boolean isDarkTheme;
    /**
     * The install stamp read from the app_install_num pref. A row counts as installed when its
     * installed field equals this value.
     */
    int mInstalledNum;
    /**
     * Layout mode from the grid_toggle pref, 0 to 2. getItemViewType maps it to a view type, and
     * onBindViewHolder decides by it which fields to fill.
     */
    int mGridToggled;

    // Theming
    Drawable loadingErrorThumb;
    /**
     * Error drawables for banner and icon loads. They are loaded once in the constructor and
     * shared by every row.
     */
    Drawable loadingErrorIcon;

    // Listeners
    ITitleUpdate titleListener;
    /**
     * titleListener is the FilterTitle of the most recently created header. appsListener receives
     * calculateGridSize when the layout mode changes, so it must be set before a GridToggled event
     * arrives.
     */
    IAppsView appsListener;

    // Constants
    final int HEADER_VIEWTYPE = 0;
    final int ITEM_VIEWTYPE = 1;
    final int LIST_VIEWTYPE = 2;
    final int LIST_SMALL_VIEWTYPE = 3;
    final int EMPTY_VIEWTYPE = 4;

    public AppsAdapter(Context c) {
        super();

        mContext = c;
        // This instance backs every query the adapter runs until closeRealm is called. onDbUpdated
        // reopens it when it is closed.
        mRealm = Hub.getRealmInstance();
        isDarkTheme = Utils.isDarkTheme(mContext);
        // Mode 0 is used when the pref was never written.
        mGridToggled = Hub.getSharedPrefsHelper().getInt("grid_toggle", 0);

        loadingErrorThumb = ContextCompat.getDrawable(c, R.drawable.loading_error_thumbnail);
        Utils.getTintedDrawable(loadingErrorThumb, Utils.getAttrColor(c, R.attr.themeTextHint));
        loadingErrorIcon = ContextCompat.getDrawable(c, R.drawable.loading_error_icon);
        Utils.getTintedDrawable(loadingErrorIcon, Utils.getColor(c, R.color.accent));
    }

    @Override
    public void setViewListener(IAppsView v) {
        appsListener = v;
    }

    /**
     * Call before the list is shown. Once this is set, position 0 is the header and every row
     * index shifts by one.
     */
    public void hasHeader() {
        mHasHeader = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = null;

        switch (viewType) {
            case HEADER_VIEWTYPE:
                // Create a new view.
                v = (ViewGroup) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_gridview_header, parent, false);

                // The header root holds a FlowLayout of filter buttons at child 0. The title is
                // appended to the root after it, and the buttons go into the FlowLayout.
                final FlowLayout btnCont = (FlowLayout) v.getChildAt(0);
                final FilterTitle appsTitle = new FilterTitle(mContext);

                addToHeader(v, appsTitle);
                // The title is kept so later code can update it; each newly created header
                // replaces it.
                titleListener = appsTitle;

                CategoriesButton categoryBtn = new CategoriesButton(mContext, 0);
                categoryBtn.updateButton(mContext.getResources().getString(R.string.list_button_categories));

                CategoryFilterButton categoryFilterBtn = new CategoryFilterButton(mContext, 0);
                categoryFilterBtn.setTitleListener(appsTitle);
                categoryFilterBtn.setDefaultTitle();

                InstallFilterButton installBtn = new InstallFilterButton(mContext, 0);
                installBtn.setTitleListener(appsTitle);
                installBtn.setDefaultTitle();

                MenuFilterButton menuFilterBtn = new MenuFilterButton(mContext, 0);
                menuFilterBtn.setTitleListener(appsTitle);

                // Buttons appear in the order of these calls: menu filter, category filter,
                // categories, install filter.
                addToHeader(btnCont, menuFilterBtn);
                addToHeader(btnCont, categoryFilterBtn);
                addToHeader(btnCont, categoryBtn);
                addToHeader(btnCont, installBtn);
                break;
            case ITEM_VIEWTYPE:
                v = (ViewGroup) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.app_recycler, parent, false);

                // Each row layout gets a ripple on inner_cont, the view that takes clicks in
                // onBindViewHolder.
                Utils.addRippleToView(mContext, v.findViewById(R.id.inner_cont), 0, R.color.accent);
                break;
            case LIST_VIEWTYPE:
                v = (ViewGroup) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_list_recycler, parent, false);

                Utils.addRippleToView(mContext, v.findViewById(R.id.inner_cont), 0, R.color.accent);
                break;
            case LIST_SMALL_VIEWTYPE:
                v = (ViewGroup) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_list_small_recycler, parent, false);

                Utils.addRippleToView(mContext, v.findViewById(R.id.inner_cont), 0, R.color.accent);
                break;
            // The placeholder gets no ripple. Its ViewHolder fields stay null because every lookup
            // is optional.
            case EMPTY_VIEWTYPE:
                // Create a new view.
                v = (ViewGroup) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.empty_filter, parent, false);
                break;
        }

        return new ViewHolder(v);
    }

    /**
     * Appends vv as the last child of v.
     */
    public static void addToHeader(ViewGroup v, View vv) {
        v.addView(vv, v.getChildCount());
    }

    public boolean isHeader(int position) {
        return mHasHeader && position == 0;
    }

    /**
     * The placeholder comes right after the header: position 1 with a header, 0 without.
     */
    public boolean isEmpty(int position) {
        return emptyList && position == (mHasHeader ? 1 : 0);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int p) {

        // The header and placeholder show no item data, so nothing is bound.
        if (isHeader(p) || isEmpty(p)){
            return;
        }

        // Skips past the header: with a header, adapter position 3 reads query row 2.
        int position;
        if (mHasHeader) {
            position = p - 1;
        } else{
            position = p;
        }
        final ViewHolder holder = (ViewHolder) viewHolder;
        final AppCache item = getItem(position);

        // The tag lets onBitmapLoaded find the bound item when the banner arrives.
        holder.itemView.setTag(item);

        // Mode 2 loads no banner and sets no install indicator.
        if (mGridToggled != 2) {
            String squareUrl;

            // The square banner is preferred. An empty square URL falls back to the wide banner.
            if (!item.getBannerSquareUrl().isEmpty()) {
                squareUrl = item.getBannerSquareUrl();
            } else {
                squareUrl = item.getBannerUrl();
            }

            // onlyScaleDown shrinks images larger than 1024x500 and leaves smaller ones at their
            // own size. The holder itself is the load target.
            Hub.getPicasso().load(squareUrl)
                    .resize(1024, 500)
                    .onlyScaleDown()
                    .placeholder(R.drawable.ic_loading_grid)
                    .error(loadingErrorThumb)
                    .into(holder);
        }


        holder.appAuthor.setText(item.getAuthor());

        if (mGridToggled != 2) {
            // Installed rows show the update icon when out of date and the check icon otherwise.
            // Other rows show the paid icon when the price is above 0 and hide the indicator
            // otherwise. Every branch sets visibility because holders are reused between items.
            if (item.getInstalled() == mInstalledNum) {
                Drawable indicatorDrawable = ContextCompat.getDrawable(mContext,
                        item.isOutOfDate() ? R.drawable.ic_grid_update : R.drawable.ic_grid_check);

                holder.installIndicator.setVisibility(View.VISIBLE);
                holder.installIndicator.setImageDrawable(indicatorDrawable);
            } else {
                if (item.getPrice() > 0) {
                    holder.installIndicator.setVisibility(View.VISIBLE);
                    holder.installIndicator.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_grid_paid));
                } else {
                    holder.installIndicator.setVisibility(View.GONE);
                }
            }
        }

        // Only mode 1 fills the category line.
        if (mGridToggled == 1) {
            holder.categories.setText(item.getCategoryNames());
        }
        
        holder.appName.setText(item.getTitle());

        //Invert star fill color
        if (!isDarkTheme && (mGridToggled == 1
                || mGridToggled == 2)) {
            holder.ratingCont.invert();
        }
        // Mode 1 uses medium stars and the other modes use small ones. Both take the average
        // rating passed through Utils.getAverageRating.
        if (mGridToggled == 1) {
            holder.ratingCont.fillMedium(Utils.getAverageRating(item.getAvgRating()));
        } else {
            holder.ratingCont.fillSmall(Utils.getAverageRating(item.getAvgRating()));
        }

        // Icons are capped at 680x680 and loaded straight into the ImageView, not through the
        // holder target.
        Hub.getPicasso().load(item.getIconUrl())
                .resize(680,680)
                .onlyScaleDown()
                .error(loadingErrorIcon)
                .into(holder.appIcon);

        // Each bind sets a new listener, replacing the one left from the holder's previous item.
        holder.innerCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception here, such as a deleted Realm object, is logged and the click
                    // is ignored.
                    final ClickedRequest cr =
                            new ClickedRequest(item, holder.itemView, viewHolder.getAdapterPosition());

                    // An accent is attached only after onBitmapLoaded has stored a nonzero one.
                    // The request's adapter position is read at click time, not bind time.
                    if (item.getAccentColor() != 0) {
                        cr.setAccentColor(item.getAccentColor());
                    }

                    Hub.getEventBus().post(cr);
                } catch (Exception e) {
                    Log.d(e);
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {

        // Checked before the header test. With emptyList set, the position after the header is
        // the placeholder.
        if (isEmpty(position))
            return EMPTY_VIEWTYPE;

        // Modes 0, 1 and 2 become view types 1, 2 and 3. For example, mGridToggled 1 gives
        // LIST_VIEWTYPE, the grid_list_recycler row.
        int itemViewType = mGridToggled + 1; // ITEM_VIEW_TYPE

        if (mHasHeader && isHeader(position)) {
            itemViewType = HEADER_VIEWTYPE;
        }

        return itemViewType;
    }

    /**
     * Counts the header and, for an empty query, one placeholder. With a header and 0 rows it
     * returns 2; with a header and 5 rows it returns 6. It also sets emptyList, which isEmpty,
     * getItemViewType and getItemId read.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        int headerAdd = mHasHeader ? 1 : 0;

        if (getRealmAdapter() != null) {
            // If reading the count throws, the query is rebuilt through onDbUpdated and read once
            // more. A second failure propagates to the caller.
            try {
                size = getRealmAdapter().getCount() + headerAdd;
            } catch (Exception e) {
                onDbUpdated();
                size = getRealmAdapter().getCount() + headerAdd;
            }
            emptyList = (size - headerAdd == 0);

            if (emptyList) size += 1;
            return size;

        } else {
            // With no realm adapter yet, nothing is shown, not even the header, and emptyList
            // keeps its last value.
            return 0;
        }
    }

    @Override
    public long getItemId(int pos) {
        // The header and placeholder use their position as id. Rows use the hash of their UUID,
        // which stays the same when rows move.
        if(isHeader(pos) || isEmpty(pos))
            return pos;

        int headerAdd = mHasHeader ? 1 : 0;
        int index = pos - headerAdd;

        // A negative index is clamped to 0.
        if(index < 0) index = 0;

        return getItem(index).getUuid().hashCode();
    }

    /**
     * Merges a fetched app list into Realm. UUIDs already cached go to the update map and new ones
     * to the create list, then both are written on a new thread with its own Realm instance,
     * because a Realm instance may only be used on the thread that opened it. The method lock
     * covers only starting the thread.
     */
    @Subscribe
    public synchronized void onAppListReceived(final AppListSuccess<AppListResponse> message) {
        final Map<AppCache, AppList> updateList = new HashMap<>();
        final List<AppList> createList = new ArrayList<>();
        final AppList[] finalList = message.response.results;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Realm realm = null;
                try {
                    realm = Hub.getRealmInstance();

                    boolean markDirty = false;
                    for (AppList item : finalList) {
                        AppCache cache = checkDb(realm, item);

                        if (cache != null) {
                            updateList.put(cache, item);
                        } else {
                            createList.add(item);
                            markDirty = true;
                        }
                    }

                    // Any inserted row clears Hub.mCleanAppList. Updates alone leave it as it was.
                    if (markDirty) {
                        Hub.mCleanAppList = false;
                    }

                    long timestamp = addOrUpdateDb(realm, updateList, createList);

                    // The timestamp is 0 for an empty list, and the stored query timestamp is then
                    // left unchanged.
                    if (timestamp != 0)
                        Hub.getSharedPrefsHelper().setPref("app_query_timestamp",
                                timestamp);

                    // Posted only after the transaction has committed.
                    Hub.getEventBus().post(new RefreshApp());
                } finally {
                    // Closes this thread's Realm even when parsing or the write throws.
                    if (realm != null)
                        realm.close();
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Collects the downloaded apps' UUIDs and switches the menu filter to downloaded on tab 0. It
     * then posts a RefreshApp with enforceFilter set, so onDbUpdated copies that event's filter
     * fields, including these ids, into Hub.getRa().
     */
    @Subscribe
    public synchronized void onDownloadedAppListReceived(final DownloadedAppListSuccess<AppDownloaded[]> message) {
        AppDownloaded[] apps = message.response;
        String[] appIds = new String[apps.length];

        for (int i = 0; i < apps.length; i++) {
            appIds[i] = apps[i].uuid;
        }

        MenuFilter rx = new MenuFilter();
        rx.setTabType(0);
        rx.setFilterType(MenuFilter.MENU_DOWNLOADED);

        Hub.getEventBus().post(rx);

        RefreshApp ra = new RefreshApp(true, false, appIds);
        ra.enforceFilter = true;

        Hub.getEventBus().post(ra);
    }

    /**
     * Works like the downloaded handler, but for the watch list: the ids and MENU_WATCHLIST drive
     * the next query.
     */
    @Subscribe
    public synchronized void onAppWatchListReceived(final AppWatchListSuccess<AppinWatch[]> message) {
        AppinWatch[] apps = message.response;
        String[] appIds = new String[apps.length];

        for (int i = 0; i < apps.length; i++) {
            appIds[i] = apps[i].uuid;
        }

        MenuFilter rx = new MenuFilter();
        rx.setTabType(0);
        rx.setFilterType(MenuFilter.MENU_WATCHLIST);

        Hub.getEventBus().post(rx);

        RefreshApp ra = new RefreshApp(false, true, appIds);
        ra.enforceFilter = true;

        Hub.getEventBus().post(ra);
    }

    /**
     * Re-reads the mode from prefs rather than from the event, recomputes the grid size, and
     * redraws so every row is rebuilt with the new view type.
     */
    @Subscribe
    public void onGridToggled(GridToggled gt) {
        mGridToggled = Hub.getSharedPrefsHelper().getInt("grid_toggle", 0);

        appsListener.calculateGridSize(true);
        safeNotifyDataSetChanged();
    }

    /**
     * With enforceFilter set, the event's filter fields replace the shared state in Hub.getRa();
     * otherwise the current filter stays. The query is rebuilt here only when Hub reports a clean
     * app list; otherwise a RealmDbUpdated(0) event is posted instead.
     */
    @Subscribe
    public void onDbUpdated(RefreshApp rx) {
        if (rx.enforceFilter) {
            Hub.getRa().filterCategory = rx.filterCategory;
            Hub.getRa().categoryId = rx.categoryId;
            Hub.getRa().filterInstalled = rx.filterInstalled;
            Hub.getRa().updateOnly = rx.updateOnly;
            Hub.getRa().filterDownload = rx.filterDownload;
            Hub.getRa().filterinWatch = rx.filterinWatch;
            Hub.getRa().appIds = rx.appIds;
        }
        Log.d("filterInstalled==%s updateOnly==%s", Hub.getRa().filterInstalled, Hub.getRa().updateOnly);
        if (Hub.isCleanAppList()) {
            onDbUpdated();
        } else {
            Hub.getEventBus().post(new RealmDbUpdated(0));
        }
    }

    /**
     * Rebuilds the query from Hub.getRa(). The first flag that is set wins, in this order:
     * installed, category, downloaded, watch list. With none set, every row is shown, newest build
     * first, limited to one author when filterDeveloper is non-empty.
     */
    public void onDbUpdated(){
        // Refreshed on every rebuild so onBindViewHolder compares rows against the current install
        // stamp.
        mInstalledNum = Hub.getSharedPrefsHelper().getInt("app_install_num", -1);

        // Reopens the instance after closeRealm so the queries below have an open Realm.
        if (mRealm.isClosed()) {
            mRealm = Hub.getRealmInstance();
        }

        if (Hub.getRa().filterInstalled) {
            filterInstalled(Hub.getRa().updateOnly);
        } else if (Hub.getRa().filterCategory) {
            filterCategory(Hub.getRa().categoryId);
        } else if (Hub.getRa().filterDownload) {
            filterDownloaded(Hub.getRa().appIds);
        } else if (Hub.getRa().filterinWatch) {
            filterinWatch(Hub.getRa().appIds);
        } else {
            String developer = Hub.getRa().filterDeveloper;

            RealmResults<AppCache> mods;
            if (developer != null && !developer.isEmpty()) {
                mods = mRealm.where(AppCache.class)
                        .equalTo("author", developer)
                        .findAllSorted("lastBuildDate", Sort.DESCENDING);
            } else {
                mods = mRealm.where(AppCache.class)
                        .findAllSorted("lastBuildDate", Sort.DESCENDING);
            }

            RealmAppCacheAdapter realmAdapter = new RealmAppCacheAdapter(mods);

            setRealmAdapter(realmAdapter);
            safeNotifyDataSetChanged();
        }
    }

    /**
     * Skips the rebuild when the cache is empty, which leaves the adapter unset and the count at
     * 0.
     */
    public void populateFromDb() {
        if (mRealm.where(AppCache.class).count() > 0) {
            onDbUpdated();
        }
    }

    /**
     * Also records the filter in Hub.getRa(), so later rebuilds through onDbUpdated repeat it.
     */
    public void filterInstalled(boolean updateOnly) {
        Hub.getRa().filterInstalled = true;
        Hub.getRa().updateOnly = updateOnly;

        // The default is -1, as in onDbUpdated. With no pref set, no row is stamped installed and
        // this query matches none.
        int installNum = Hub.getSharedPrefsHelper().getInt("app_install_num", -1);
        RealmQuery<AppCache> rq = mRealm.where(AppCache.class)
                .equalTo("installed", installNum);

        // updateOnly narrows the result to out-of-date rows. Ignored rows are excluded in both
        // cases.
        if (updateOnly) {
            rq.equalTo("outOfDate", true);
        }

        rq.equalTo("ignored", false);

        // Out-of-date rows sort first, then the newest build within each group.
        RealmResults<AppCache> mods = rq.findAllSorted("outOfDate", Sort.DESCENDING,
                "lastBuildDate", Sort.DESCENDING);

        Log.d("filterInstalled size==%s", mods.size());

        RealmAppCacheAdapter realmAdapter = new RealmAppCacheAdapter(mods);

        setRealmAdapter(realmAdapter);
        safeNotifyDataSetChanged();
    }

    public void filterCategory(int categoryId) {
        // categoryIds is stored wrapped in colons, for example ":3:12:". Searching ":12:" matches
        // that value while ":2:" does not, so one id never matches inside another. Unlike
        // filterInstalled, this method does not record the filter in Hub.getRa().
        RealmQuery<AppCache> rq = mRealm.where(AppCache.class)
                .contains("categoryIds", ":" + categoryId + ":");

        RealmResults<AppCache> mods = rq.findAllSorted("lastBuildDate", Sort.DESCENDING);
        RealmAppCacheAdapter realmAdapter = new RealmAppCacheAdapter(mods);

        setRealmAdapter(realmAdapter);
        safeNotifyDataSetChanged();
    }

    /**
     * Both list filters run the same UUID query. The flags in Hub.getRa() decide which one
     * onDbUpdated calls.
     */
    public void filterDownloaded(String[] appIds) {
        filterbyIds(appIds);
    }

    public void filterinWatch(String[] appIds) {
        filterbyIds(appIds);
    }

    private void filterbyIds(String[] appIds) {
        RealmQuery<AppCache> rq = mRealm.where(AppCache.class);

        if (appIds.length == 0) {
            // No item has an empty UUID, so this query matches nothing.
            rq.equalTo("uuid", "");
        } else {
            // For ids [a, b, c] this builds uuid = a OR uuid = b OR uuid = c, with or() placed
            // only between terms.
            for (int i = 0; i < appIds.length; i++) {
                rq.equalTo("uuid", appIds[i]);

                if (i < appIds.length - 1) {
                    rq.or();
                }
            }
        }

        RealmResults<AppCache> mods = rq.findAllSorted("lastBuildDate", Sort.DESCENDING);
        RealmAppCacheAdapter realmAdapter = new RealmAppCacheAdapter(mods);

        setRealmAdapter(realmAdapter);
        safeNotifyDataSetChanged();
    }

    /**
     * Applies all updates and inserts in one transaction. Returns the largest modified timestamp
     * seen, or 0 when both collections are empty.
     */
    private long addOrUpdateDb(Realm realm, Map<AppCache, AppList> updateList, List<AppList> createList) {
        int updatedCount = 0;
        int createdCount = 0;
        long timestamp = 0;

        Set<Map.Entry<AppCache, AppList>> updateSet = updateList.entrySet();

        realm.beginTransaction();
        for (Map.Entry<AppCache, AppList> app : updateSet) {
            AppCache cache = app.getKey();
            AppList list = app.getValue();

            updateFromList(cache, list);

            long itemTimestamp = getTimestamp(list);

            if (timestamp < itemTimestamp) {
                timestamp = itemTimestamp;
            }
            updatedCount += 1;
        }
        for (AppList list : createList) {
            // New rows are created empty inside the transaction and then filled.
            AppCache cache = realm.createObject(AppCache.class);

            updateFromList(cache, list);

            long itemTimestamp = getTimestamp(list);

            if (timestamp < itemTimestamp) {
                timestamp = itemTimestamp;
            }
            createdCount += 1;
        }
        realm.commitTransaction();

        Log.d("created items: %s | updated items: %s | total items in Db: %s | timestamp: %s",
                createdCount, updatedCount, realm.where(AppCache.class).count(), timestamp);

        return timestamp;
    }

    /**
     * The modified value must be decimal integer text within int range; anything else throws
     * NumberFormatException.
     */
    public long getTimestamp(AppList item) {
        return Integer.parseInt(item.dates.modified);
    }

    /**
     * Returns the cached row with the same UUID, or null when there is none.
     */
    public AppCache checkDb(Realm realm, AppList app) {
        return realm.where(AppCache.class)
                .equalTo("uuid", app.uuid)
                .findFirst();
    }

    /**
     * Does nothing when the instance is already closed. onDbUpdated reopens it.
     */
    public void closeRealm() {
        if (!mRealm.isClosed()) {
            mRealm.close();
        }
    }

    /**
     * Copies one server record onto a cache row. As with any Realm object write, the caller must
     * be inside a write transaction.
     */
    public static AppCache updateFromList(AppCache cache, AppList list) {
        Date updatedDate = new Date(Utils.parseTimestamp(list.dates.modified));
        Date lastBuildDate = new Date(Utils.parseTimestamp(list.dates.last_build));

        // Category ids are joined with colons and wrapped, so [3, 12] becomes ":3:12:", the form
        // filterCategory searches for.
        String categoryIdsJoined = ":" + TextUtils.join(":", list.category_ids) + ":";

        cache.setCategoryIds(categoryIdsJoined);
        cache.setUuid(list.uuid);
        cache.setEmail(list.dev.email);
        cache.setAuthor(list.dev.display_name);
        cache.setAvgRating(list.avg_rating);
        cache.setBannerUrl(list.banner_url);
        cache.setBannerSquareUrl(list.banner_square_url);
        cache.setIconUrl(list.icon_url);
        cache.setCategoryNames(list.category_names);
        cache.setPackageName(list.package_name);
        cache.setTitle(list.title);
        cache.setTotalRatings(list.total_ratings);
        cache.setUpdatedDate(updatedDate);
        cache.setLastBuildDate(lastBuildDate);
        // The install stamp and out-of-date flag are written back unchanged, so a refresh keeps
        // them. New rows keep the values they were created with.
        cache.setInstalled(cache.getInstalled() != 0 ? cache.getInstalled() : 0);
        cache.setOutOfDate(cache.isOutOfDate());
        cache.setFingerprint(list.fingerprint);
        cache.setPrice(list.price);

        // Payment info
        if (list.price_types != null) {
            cache.setPaypal(list.price_types.paypal);
            cache.setBitcoin(list.price_types.bitcoin);
        }

        // builds is read by slot: 0 alpha, 1 beta, 2 production. A missing slot or bad timestamp
        // skips only that slot, and only an alpha failure is logged, together with the app title.
        try {
            Date alphaDate = new Date(Utils.parseTimestamp(list.builds[0].timestamp));

            cache.setBuildAlphaId(list.builds[0].build_id);
            cache.setBuildAlphaVersion(list.builds[0].version_code);
            cache.setBuildAlphaDate(alphaDate);
        } catch (Exception e) {
            Log.d(list.title);
            Log.d(e);
        }

        try {
            Date betaDate = new Date(Utils.parseTimestamp(list.builds[1].timestamp));

            cache.setBuildBetaId(list.builds[1].build_id);
            cache.setBuildBetaVersion(list.builds[1].version_code);
            cache.setBuildBetaDate(betaDate);
        } catch (Exception e) {
        }

        try {
            Date prodDate = new Date(Utils.parseTimestamp(list.builds[2].timestamp));

            cache.setBuildProdId(list.builds[2].build_id);
            cache.setBuildProdVersion(list.builds[2].version_code);
            cache.setBuildProdDate(prodDate);
        } catch (Exception e) {
        }

        return cache;
    }

    /**
     * If unregister throws, the error is logged and mRegistered stays true.
     */
    public void unregister() {
        try {
            if (mRegistered) {
                Hub.getEventBus().unregister(this);
            }
            mRegistered = false;
        } catch (Exception e) {
            Log.d("Can't unregister AppsAdapter!");
        }
    }

    /**
     * Starts a list fetch on every call, but registers with the bus only once.
     */
    public void register() {
        Hub.fetchAppList();

        if (!mRegistered) {
            Hub.getEventBus().register(this);
            mRegistered = true;
        }
    }
}

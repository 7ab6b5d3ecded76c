/*
 * Shows cached Xposed module records from a Realm database in a RecyclerView, as a grid or one of
 * two list layouts, with an optional header of filter buttons and a placeholder row when the
 * current query matches nothing. Module lists arriving on the event bus are written into Realm on
 * a background thread, and a RefreshXposed event then leads to onDbUpdated. That method reads the
 * filter flags shared through Hub.getRx() and swaps in a new RealmXposedCacheAdapter over the
 * matching rows. A header shifts every data position by one, and getItemCount recomputes the empty
 * flag that isEmpty reads. register subscribes the adapter to the bus, and closeRealm releases its
 * Realm instance.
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
import com.valvidex.labs.Constants;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.ClickedRequest;
import com.valvidex.labs.entities.GridToggled;
import com.valvidex.labs.entities.MenuFilter;
import com.valvidex.labs.entities.RealmDbUpdated;
import com.valvidex.labs.entities.RefreshXposed;
import com.valvidex.labs.entities.XposedDownloaded;
import com.valvidex.labs.entities.XposedList;
import com.valvidex.labs.entities.XposedResults;
import com.valvidex.labs.entities.XposedinWatch;
import com.valvidex.labs.interfaces.IAppsPresenter;
import com.valvidex.labs.interfaces.IAppsView;
import com.valvidex.labs.interfaces.ITitleUpdate;
import com.valvidex.labs.messages.DownloadedXposedListSuccess;
import com.valvidex.labs.messages.XposedListSuccess;
import com.valvidex.labs.messages.XposedWatchListSuccess;
import com.valvidex.labs.realm.RealmRecyclerViewAdapter;
import com.valvidex.labs.realm.RealmXposedCacheAdapter;
import com.valvidex.labs.realm.XposedCache;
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
 * Adapter, both Grid and List
 */
public class XposedAdapter extends RealmRecyclerViewAdapter<XposedCache> implements IAppsPresenter {
    /**
     * Item view types are 1 + the grid toggle: toggle 0 gives ITEM (1), 1 gives LIST (2) and 2
     * gives LIST_SMALL (3), so these values must stay in this order.
     */
    final int HEADER_VIEWTYPE = 0;
    final int ITEM_VIEWTYPE = 1;
    final int LIST_VIEWTYPE = 2;
    final int LIST_SMALL_VIEWTYPE = 3;
    final int EMPTY_VIEWTYPE = 4;
    // Context
    Context mContext;
    // Switch between grid and list view
    int mGridToggled;
    // Parent listener to update grid size (#col)
    IAppsView appsListener;
    // Counter for color generation of banners without image
    int mCounter;
    // Realm
    Realm mRealm;
    // Installed number
    int mInstalledNum;
    // Is EventBus Registered
    boolean mRegistered;
    // Is dark theme
    boolean isDarkTheme;
    // Is there an header view
    boolean mHasHeader;
    // Parent listener
    ITitleUpdate titleListener;
    // Icon
    Drawable xposedIcon;
    // Empty view
    boolean emptyList;

    public XposedAdapter(Context context) {
        super();
        mContext = context;
        // This Realm instance is held for the adapter's lifetime and backs every query below;
        // closeRealm releases it and onDbUpdated reopens it when closed.
        mRealm = Hub.getRealmInstance();
        // The banner color map lives in Hub, so a module keeps its generated color across rebinds
        // and adapter instances.
        if (Hub.xposedColors == null)
            Hub.xposedColors = new HashMap<>();
        // Starts at -1 so the first pre-increment in onBindViewHolder picks color index 0.
        mCounter = -1;
        isDarkTheme = Utils.isDarkTheme(mContext);
        mGridToggled = Hub.getSharedPrefsHelper().getInt("grid_toggle", 0);
        // Default icon shown when a module has no icon URL, and used as the placeholder while an
        // icon loads.
        if (xposedIcon == null)
            xposedIcon = ContextCompat.getDrawable(mContext, R.drawable.xposed_icon);
    }

    /**
     * View listener
     */
    @Override
    public void setViewListener(IAppsView listener) {
        // Must be set before any GridToggled event arrives, since onGridToggled calls it without a
        // null check.
        appsListener = listener;
    }

    /**
     * A header is required
     */
    public void hasHeader() {
        // Should be called before the first layout, because the header changes getItemCount,
        // getItemViewType, getItemId and the index used in onBindViewHolder.
        mHasHeader = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = null;

        switch (viewType) {
            // The header's first child must be a FlowLayout; the title goes into the header itself
            // and the four buttons go into the FlowLayout in menu, category filter, categories,
            // install order.
            case HEADER_VIEWTYPE:
                v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.main_gridview_header, parent, false);
                FlowLayout btnCont = (FlowLayout) v.getChildAt(0);
                FilterTitle appsTitle = new FilterTitle(mContext);
                AppsAdapter.addToHeader(v, appsTitle);
                // The title is kept as titleListener, and three of the buttons report their title
                // changes to it.
                titleListener = appsTitle;
                InstallFilterButton installBtn = new InstallFilterButton(mContext, 1);
                installBtn.setTitleListener(appsTitle);
                installBtn.setDefaultTitle();
                CategoriesButton categoryBtn = new CategoriesButton(mContext, 1);
                categoryBtn.updateButton(mContext.getResources().getString(R.string.list_button_categories));
                CategoryFilterButton categoryFilterBtn = new CategoryFilterButton(mContext, 1);
                categoryFilterBtn.setTitleListener(appsTitle);
                categoryFilterBtn.setDefaultTitle();
                MenuFilterButton menuFilterBtn = new MenuFilterButton(mContext, 1);
                menuFilterBtn.setTitleListener(appsTitle);
                AppsAdapter.addToHeader(btnCont, menuFilterBtn);
                AppsAdapter.addToHeader(btnCont, categoryFilterBtn);
                AppsAdapter.addToHeader(btnCont, categoryBtn);
                AppsAdapter.addToHeader(btnCont, installBtn);
                break;
            // The ripple goes on inner_cont, the same view that onBindViewHolder gives the click
            // listener.
            case ITEM_VIEWTYPE:
                v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.xposed_recycler, parent, false);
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
                v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_filter, parent, false);
                break;
        }

        // Every view type shares one holder class, relying on the optional bindings to leave
        // absent views null.
        return new ViewHolder(v);
    }

    /**
     * Verify if it's an header view
     */
    public boolean isHeader(int position) {
        return mHasHeader && position == 0;
    }

    /**
     * Verify if it's an empty view
     */
    public boolean isEmpty(int position) {
        // When the list is empty the placeholder sits right after the header: position 1 with a
        // header, 0 without.
        return emptyList && position == (mHasHeader ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // Header and placeholder rows hold no module; the header is fully set up when it is
        // created.
        if (isHeader(i) || isEmpty(i))
            return;
        // Adapter positions are shifted by the header: with a header, position 3 shows item index
        // 2.
        int position = i;
        if (mHasHeader) {
            position--;
        }
        final ViewHolder holder = (ViewHolder) viewHolder;
        final XposedCache item = getItem(position);
        holder.itemView.setTag(item);
        // Prefers the square banner and falls back to the wide banner; only when both are empty is
        // a colored placeholder drawn.
        String squareUrl = !item.getBannerSquareUrl().isEmpty() ? item.getBannerSquareUrl() : item.getBannerUrl();
        // Toggle 2 (small list) has no banner, shadow or install-indicator handling, so those
        // blocks are skipped.
        if (mGridToggled != 2) {
            if (!squareUrl.isEmpty()) {
                holder.bannerSquare.setVisibility(View.VISIBLE);
                // The holder itself is the Picasso target, so onPrepareLoad and onBitmapLoaded put
                // the image into bannerSquare.
                Hub.getPicasso().load(squareUrl).placeholder(R.drawable.xposed_logo).into(holder);
                holder.bigAppName.setVisibility(View.GONE);
            } else {
                int randomAccentColor;
                // Colors are handed out round-robin from MATERIAL_COLORS and stored by uuid: the
                // first module without a banner gets index 0, the next gets 1, wrapping to 0 after
                // the last entry.
                if (Hub.xposedColors.containsKey(item.getUuid())) {
                    randomAccentColor = Hub.xposedColors.get(item.getUuid());
                } else {
                    if (++mCounter >= Constants.MATERIAL_COLORS.length)
                        mCounter = 0;
                    randomAccentColor = Color.parseColor(Constants.MATERIAL_COLORS[mCounter]);
                    Hub.xposedColors.put(item.getUuid(), randomAccentColor);
                }
                // The logo also goes through the holder target; onBitmapLoaded skips palette
                // extraction here because the square banner URL is empty.
                Hub.getPicasso().load(R.drawable.xposed_logo).into(holder);
                holder.bannerSquare.setBackgroundColor(randomAccentColor);
                holder.bigAppName.setText(item.getTitle());
                holder.bigAppName.setVisibility(View.VISIBLE);
            }
            // The gradient shadow is shown only over a real banner image, not over the colored
            // placeholder.
            holder.gradientShadow.setVisibility(squareUrl.isEmpty() ? View.GONE : View.VISIBLE);
        }
        holder.appName.setText(item.getTitle());
        holder.appAuthor.setText(item.getAuthor());
        if (mGridToggled != 2) {
            // A module counts as installed when its installed value equals mInstalledNum, which
            // onDbUpdated reads from the xposed_install_num pref. Enabled modules show an update
            // or check icon depending on outOfDate, and disabled ones show a close icon.
            if (item.getInstalled() == mInstalledNum) {
                Drawable indicatorDrawable;
                if (Hub.mXposedRootHandler.isModuleEnabled(item.getPackageName())) {
                    indicatorDrawable = ContextCompat.getDrawable(mContext, item.isOutOfDate() ? R.drawable.ic_grid_update : R.drawable.ic_grid_check);
                } else {
                    indicatorDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_grid_close);
                }
                holder.installIndicator.setVisibility(View.VISIBLE);
                holder.installIndicator.setImageDrawable(indicatorDrawable);
            } else if (item.getPrice() > 0.0f) {
                holder.installIndicator.setVisibility(View.VISIBLE);
                holder.installIndicator.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_grid_paid));
            } else {
                holder.installIndicator.setVisibility(View.GONE);
            }
        }
        if (mGridToggled == 1) {
            holder.categories.setText(item.getCategoryNames());
        }
        // On a light theme the rating view is inverted in both list layouts (toggles 1 and 2), but
        // not in the grid.
        if (!isDarkTheme)
            if (mGridToggled == 1 || mGridToggled == 2)
                holder.ratingCont.invert();
        // The large list layout (toggle 1) uses medium stars; grid and small list use small stars.
        if (mGridToggled == 1)
            holder.ratingCont.fillMedium(Utils.getAverageRating(item.getAvgRating()));
        else
            holder.ratingCont.fillSmall(Utils.getAverageRating(item.getAvgRating()));
        // An empty icon URL shows the built-in icon directly; otherwise Picasso loads the URL
        // scaled to fit the icon view.
        if (item.getIconUrl().isEmpty())
            holder.appIcon.setImageDrawable(xposedIcon);
        else
            Hub.getPicasso().load(item.getIconUrl()).placeholder(xposedIcon).fit().into(holder.appIcon);

        // The listener is set on every bind, so it refers to the item bound last.
        holder.innerCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is read at click time, so it reflects moves since binding.
                    ClickedRequest cr = new ClickedRequest(item, holder.itemView, viewHolder.getAdapterPosition());
                    // Accent color order: a stored palette color; otherwise -1 when a banner image
                    // exists but no color is stored yet; otherwise the generated placeholder
                    // color, or -1 if none exists.
                    if (item.getAccentColor() != 0) {
                        cr.setAccentColor(item.getAccentColor());
                    } else if (squareUrl != null && !squareUrl.isEmpty()) {
                        cr.setAccentColor(-1);
                    } else {
                        if (Hub.xposedColors.containsKey(item.getUuid())) {
                            cr.setAccentColor(Hub.xposedColors.get(item.getUuid()));
                        } else
                            cr.setAccentColor(-1);
                    }
                    Hub.getEventBus().post(cr);
                } catch (Exception e) {
                    // Any failure while building or posting the request is only logged.
                    Log.d(e);
                }
            }
        });
    }

    /**
     * We have different viewtypes:
     * 0 = Header
     * 1 + mGridToggled = item layouts (order matters!)
     * 4 = EMPTY
     *
     * @param position - position in list
     * @return viewtype based on position and grid toggle
     */
    @Override
    public int getItemViewType(int position) {
        // The placeholder check comes first: with a header and no items, position 1 is EMPTY and
        // position 0 is still HEADER.
        if (isEmpty(position))
            return EMPTY_VIEWTYPE;
        // Example: grid toggle 1 gives view type 2, LIST_VIEWTYPE.
        int itemViewType = mGridToggled + 1;
        return mHasHeader && isHeader(position) ? HEADER_VIEWTYPE : itemViewType;
    }

    @Override
    public int getItemCount() {
        // Example: with a header and no items, count is 1 and emptyList becomes true, so 2 rows
        // are returned: header and placeholder. With a header and 5 items, 6 are returned.
        int addition = 0;
        int count;
        if (mHasHeader) {
            addition++;
        }
        if (getRealmAdapter() != null) {
            try {
                count = getRealmAdapter().getCount() + addition;
            } catch (Exception e) {
                // If reading the count throws, the query is rebuilt (reopening Realm if it was
                // closed) and the count is read once more; a second failure propagates.
                onDbUpdated();
                count = getRealmAdapter().getCount() + addition;
            }
            // emptyList is refreshed only here, so isEmpty and getItemViewType use the result of
            // the latest count.
            emptyList = (count - addition) == 0;
            return emptyList ? count + 1 : count;
        }
        // Without a Realm adapter, not even the header is shown.
        return 0;
    }

    @Override
    public long getItemId(int pos) {
        // Header and placeholder use their position as id; items use their uuid hash so the id
        // follows the module, not the row.
        if (isHeader(pos) || isEmpty(pos))
            return pos;

        int subtraction = mHasHeader ? 1 : 0;
        int index = pos - subtraction;
        return getItem(index < 0 ? 0 : index).getUuid().hashCode();
    }

    public void onDbUpdated() {
        // Reloads the install marker used by onBindViewHolder to decide which modules show as
        // installed.
        mInstalledNum = Hub.getSharedPrefsHelper().getInt("xposed_install_num", -1);
        if (mRealm.isClosed())
            mRealm = Hub.getRealmInstance();
        // Filter precedence: installed, then category, then downloaded ids, then watch-list ids;
        // the developer filter applies only when none of these is set.
        if (Hub.getRx().filterInstalled) {
            filterInstalled(Hub.getRx().updateOnly);
            return;
        } else if (Hub.getRx().filterCategory) {
            filterCategory(Hub.getRx().categoryId);
            return;
        } else if (Hub.getRx().filterDownload) {
            filterDownload(Hub.getRx().XposedIds);
            return;
        } else if (Hub.getRx().filterinWatch) {
            filterinWatch(Hub.getRx().XposedIds);
            return;
        }
        // Without other filters, all modules (or only the given author's) are listed by
        // lastBuildDate, newest first.
        RealmResults<XposedCache> mods;
        String developer = Hub.getRx().filterDeveloper;
        if (developer != null && !developer.isEmpty()) {
            mods = mRealm.where(XposedCache.class).equalTo("author", developer).findAllSorted("lastBuildDate", Sort.DESCENDING);
        } else {
            mods = mRealm.where(XposedCache.class).findAllSorted("lastBuildDate", Sort.DESCENDING);
        }
        RealmXposedCacheAdapter realmAdapter = new RealmXposedCacheAdapter(mods);
        setRealmAdapter(realmAdapter);
        safeNotifyDataSetChanged();
    }

    @Subscribe
    public synchronized void onXposedListReceived(XposedListSuccess<XposedResults[]> message) {
        // Incoming modules are split by uuid into updates of existing cache rows and new rows to
        // create.
        Map<XposedCache, XposedResults> updateList = new HashMap<>();
        List<XposedResults> createList = new ArrayList<>();
        final XposedResults[] finalList = message.response;
        // The work runs on a new thread with its own Realm instance, because a Realm instance and
        // the objects read from it must stay on the thread that opened them.
        final Runnable runnable = new Runnable() {
            public void run() {
                Realm realm = null;
                boolean markDirty = false;
                try {
                    realm = Hub.getRealmInstance();
                    for (XposedResults item : finalList) {
                        XposedCache cache;
                        if ((cache = checkDb(realm, item)) != null) {
                            updateList.put(cache, item);
                        } else {
                            createList.add(item);
                            markDirty = true;
                        }
                    }
                    // Any new module marks the cached list as not clean, so
                    // onDbUpdated(RefreshXposed) posts RealmDbUpdated instead of querying right
                    // away.
                    if (markDirty) {
                        Hub.mCleanXposedList = false;
                    }
                    Log.d("List size: %s", finalList.length);
                    long timestamp = addOrUpdateDb(realm, updateList, createList);
                    // A zero timestamp means none was found, so the stored query timestamp is left
                    // unchanged.
                    if (timestamp != 0) {
                        Hub.getSharedPrefsHelper().setPref("xposed_query_timestamp", timestamp);
                    }
                    // Posting RefreshXposed triggers onDbUpdated(RefreshXposed) once the database
                    // holds the new data.
                    Hub.getEventBus().post(new RefreshXposed());
                } finally {
                    if (realm != null)
                        realm.close();
                }
            }
        };
        new Thread(runnable).start();
    }

    @Subscribe
    public synchronized void onDownloadedXposedListReceived(DownloadedXposedListSuccess<XposedDownloaded[]> message) {
        // Collects the downloaded modules' uuids, switches the menu on tab 1 to the downloaded
        // filter, then posts an enforced RefreshXposed carrying those ids.
        XposedDownloaded[] apps = message.response;
        String[] appIds = new String[apps.length];
        for (int i = 0; i < apps.length; i++)
            appIds[i] = apps[i].uuid;
        MenuFilter rx = new MenuFilter();
        rx.setTabType(1);
        rx.setFilterType(MenuFilter.MENU_DOWNLOADED);
        Hub.getEventBus().post(rx);
        RefreshXposed ra = new RefreshXposed(true, false, appIds);
        ra.enforceFilter = true;
        Hub.getEventBus().post(ra);
    }

    @Subscribe
    public synchronized void onXposedWatchListReceived(XposedWatchListSuccess<XposedinWatch[]> message) {
        // Same flow as the downloaded list, but with the watch-list menu filter and the watch-list
        // ids.
        XposedinWatch[] apps = message.response;
        String[] appIds = new String[apps.length];
        for (int i = 0; i < apps.length; i++)
            appIds[i] = apps[i].uuid;
        MenuFilter rx = new MenuFilter();
        rx.setTabType(1);
        rx.setFilterType(MenuFilter.MENU_WATCHLIST);
        Hub.getEventBus().post(rx);
        RefreshXposed ra = new RefreshXposed(false, true, appIds);
        ra.enforceFilter = true;
        Hub.getEventBus().post(ra);
    }

    @Subscribe
    public void onGridToggled(GridToggled gt) {
        // Because the item view type is 1 + toggle, a changed toggle makes every row get a new
        // holder with the matching layout.
        mGridToggled = Hub.getSharedPrefsHelper().getInt("grid_toggle", 0);
        appsListener.calculateGridSize(true);
        safeNotifyDataSetChanged();
    }

    /**
     * @param rx refresh request; if enforceFilter is set, its filter replaces the current one
     */
    @Subscribe
    public void onDbUpdated(RefreshXposed rx) {
        // All seven shared filter fields are overwritten, so any filter not set in rx is cleared
        // rather than kept.
        if (rx.enforceFilter) {
            Hub.getRx().filterCategory = rx.filterCategory;
            Hub.getRx().categoryId = rx.categoryId;
            Hub.getRx().filterInstalled = rx.filterInstalled;
            Hub.getRx().updateOnly = rx.updateOnly;
            Hub.getRx().filterDownload = rx.filterDownload;
            Hub.getRx().filterinWatch = rx.filterinWatch;
            Hub.getRx().XposedIds = rx.XposedIds;
        }
        // If clean list (no new items)
        Log.d("isCleanXposedList? ", Hub.isCleanXposedList());
        // A clean list is queried right away; otherwise RealmDbUpdated(1) is posted.
        if (Hub.isCleanXposedList())
            onDbUpdated();
        else
            Hub.getEventBus().post(new RealmDbUpdated(1));
    }

    public void filterCategory(int categoryId) {
        // categoryIds is stored as ":3:12:" by updateFromList, so searching ":12:" matches id 12
        // exactly and not 1 or 120.
        RealmQuery<XposedCache> rq = mRealm.where(XposedCache.class).contains("categoryIds", ":" + categoryId + ":");
        RealmResults<XposedCache> mods = rq.findAllSorted("lastBuildDate", Sort.DESCENDING);
        RealmXposedCacheAdapter realmAdapter = new RealmXposedCacheAdapter(mods);
        setRealmAdapter(realmAdapter);
        safeNotifyDataSetChanged();
    }

    public void filterDownload(String[] XposedIds) {
        filterbyIds(XposedIds);
    }

    public void filterinWatch(String[] XposedIds) {
        filterbyIds(XposedIds);
    }

    /**
     * Builds uuid == a OR uuid == b OR uuid == c for ids [a, b, c]; or() goes only between terms,
     * never after the last one.
     */
    private void filterbyIds(String[] XposedIds) {
        RealmQuery<XposedCache> rq = mRealm.where(XposedCache.class);
        if (XposedIds != null && XposedIds.length != 0)
            for (int i = 0; i < XposedIds.length; i++) {
                rq.equalTo("uuid", XposedIds[i]);
                if (i < (XposedIds.length - 1))
                    rq.or();
            }
        else
            rq.equalTo("uuid", "");
        RealmResults<XposedCache> mods = rq.findAllSorted("lastBuildDate", Sort.DESCENDING);
        RealmXposedCacheAdapter realmAdapter = new RealmXposedCacheAdapter(mods);
        setRealmAdapter(realmAdapter);
        safeNotifyDataSetChanged();
    }

    public void populateFromDb() {
        // With an empty cache, no Realm adapter is set, so getItemCount stays 0 until data
        // arrives.
        if (mRealm.where(XposedCache.class).count() > 0)
            onDbUpdated();
    }

    public void filterInstalled(boolean updateOnly) {
        // The flags are written to the shared state so a later onDbUpdated repeats this same
        // filter.
        Hub.getRx().filterInstalled = true;
        Hub.getRx().updateOnly = updateOnly;
        // The default is -1, as in onDbUpdated, so with no pref set no module counts as installed.
        int installNum = Hub.getSharedPrefsHelper().getInt("xposed_install_num", -1);
        RealmQuery<XposedCache> rq = mRealm
                .where(XposedCache.class)
                .equalTo("installed", installNum);
        if (updateOnly) {
            rq.equalTo("outOfDate", true);
        }
        // Out-of-date modules sort first (true before false when descending), then newest build
        // first.
        RealmResults<XposedCache> mods = rq.findAllSorted("outOfDate", Sort.DESCENDING, "lastBuildDate", Sort.DESCENDING);
        RealmXposedCacheAdapter realmAdapter = new RealmXposedCacheAdapter(mods);
        setRealmAdapter(realmAdapter);
        safeNotifyDataSetChanged();
    }

    /**
     * Applies every update and creation inside one transaction, so the data is committed once at
     * the end. Updates run before creations, and update order follows HashMap iteration, which is
     * not defined; so which item's timestamp is returned is not fixed either.
     */
    private long addOrUpdateDb(Realm realm, Map<XposedCache, XposedResults> updateList, List<XposedResults> createList) {
        int updatedCount = 0, createdCount = 0;
        long timestamp = 0;
        Set<Map.Entry<XposedCache, XposedResults>> updateSet = updateList.entrySet();
        realm.beginTransaction();
        for (Map.Entry<XposedCache, XposedResults> app : updateSet) {
            XposedCache cache = app.getKey();
            XposedResults list = app.getValue();
            cache = updateFromList(cache, list);
            // Only the first timestamp found is kept
            if (timestamp == 0)
                timestamp = getTimestamp(list);
            updatedCount++;
        }
        for (XposedResults list : createList) {
            // New rows are created as managed objects inside the open transaction and then filled
            // like updated ones.
            XposedCache cache = realm.createObject(XposedCache.class);
            cache = updateFromList(cache, list);
            if (timestamp == 0)
                timestamp = getTimestamp(list);
            createdCount++;
        }
        realm.commitTransaction();
        Log.d("created items: %s | updated items: %s | total items in Db: %s | timestamp: %s",
                createdCount, updatedCount, realm.where(XposedCache.class).count(), timestamp);
        return timestamp;
    }

    public long getTimestamp(XposedResults item) {
        // modified must be a decimal string that fits an int; any other value throws
        // NumberFormatException on the worker thread and stops the sync before the transaction
        // begins.
        return Integer.parseInt(item.dates.modified);
    }

    public XposedCache checkDb(Realm realm, XposedResults app) {
        // Returns the first cached row with the same uuid, or null when the module is new.
        return realm.where(XposedCache.class)
                .equalTo("uuid", app.uuid)
                .findFirst();
    }

    public void closeRealm() {
        // Closing an already closed instance is skipped; onDbUpdated reopens mRealm on demand.
        if (!mRealm.isClosed())
            mRealm.close();
    }

    /**
     * Maps API fields onto a cache row; for a managed row it must run inside a Realm write
     * transaction, as addOrUpdateDb does.
     */
    public static XposedCache updateFromList(XposedCache cache, XposedList list) {
        Date updatedDate = new Date(Utils.parseTimestamp(list.dates.modified));
        Date lastBuildDate = new Date(Utils.parseTimestamp(list.dates.last_build));
        // Example: category_ids [3, 12] become ":3:12:", the form filterCategory searches in.
        String categoryIdsJoined = ":" + TextUtils.join(":", list.category_ids) + ":";
        String authorStr;
        // The developer's display name wins; the plain author field is used only when it is null.
        if (list.dev.display_name == null) {
            authorStr = list.author;
        } else {
            authorStr = list.dev.display_name;
        }
        cache.setCategoryIds(categoryIdsJoined);
        cache.setUuid(list.uuid);
        cache.setEmail(list.dev.email != null ? list.dev.email : "");
        cache.setAuthor(authorStr);
        cache.setAvgRating(list.avg_rating);
        cache.setBannerUrl(list.banner_url);
        cache.setBannerSquareUrl(list.banner_square_url);
        cache.setDescription(list.description);
        cache.setIconUrl(list.icon_url);
        cache.setCategoryNames(list.category_names);
        cache.setPackageName(list.package_name);
        cache.setTitle(list.title);
        cache.setTotalRatings(list.total_ratings);
        cache.setUpdatedDate(updatedDate);
        cache.setLastBuildDate(lastBuildDate);
        // installed and outOfDate are written back with their current values, so a sync never
        // changes local install state; new rows keep the defaults.
        cache.setInstalled(cache.getInstalled() != 0 ? cache.getInstalled() : 0);
        cache.setOutOfDate(cache.isOutOfDate());
        cache.setFingerprint(list.fingerprint);
        cache.setPrice(list.price);
        // Payment types are copied only when the API sends them; otherwise the old values stay.
        if (list.price_types != null) {
            cache.setPaypal(list.price_types.paypal);
            cache.setBitcoin(list.price_types.bitcoin);
        }
        // builds[0], [1] and [2] fill the experimental, beta and stable channels. Each slot has
        // its own try, so a short or missing builds array, or a timestamp that fails to parse
        // before the setters run, leaves only that channel's fields unchanged.
        try {
            Date alphaDate = new Date(Utils.parseTimestamp(list.builds[0].timestamp));
            cache.setBuildExperimentalId(list.builds[0].build_id);
            cache.setBuildExperimentalVersion(list.builds[0].version_code);
            cache.setBuildExperimentalDate(alphaDate);
        } catch (Exception e) {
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
            cache.setBuildStableId(list.builds[2].build_id);
            cache.setBuildStableVersion(list.builds[2].version_code);
            cache.setBuildStableDate(prodDate);
        } catch (Exception e) {
        }
        return cache;
    }

    public void unregister() {
        // Clears the flag and ignores any error from the bus, so unregister can be called
        // repeatedly.
        try {
            if (mRegistered)
                Hub.getEventBus().unregister(this);
            mRegistered = false;
        } catch (Exception e) {
        }
    }

    public void register() {
        // Each call starts a new list fetch, while the flag keeps the adapter from being
        // registered on the bus twice.
        Hub.fetchXposedList();
        if (!mRegistered) {
            Hub.getEventBus().register(this);
            mRegistered = true;
        }
    }

    /**
     * Holds the views of every row type, some of which may be null, and is also the Picasso target
     * for the banner image.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder implements Target {
        ImageView bannerSquare;
        ImageView appIcon;
        TextView appName;
        TextView appAuthor;
        ImageView gradientShadow;
        TextView bigAppName;
        TextView categories;
        RelativeLayout innerCont;
        RatingLinearLayout ratingCont;
        ImageView installIndicator;
        View root;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            // Fills the fields through the generated binding, leaving null any view the inflated
            // layout lacks.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Network loads fade in from transparent over 250 ms; memory or disk loads are set at
            // once.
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
            // The module comes from the tag set in onBindViewHolder; if reading its accent color
            // throws, no color is extracted.
            XposedCache item = (XposedCache) itemView.getTag();
            int savedAccentColor;
            try {
                savedAccentColor = item.getAccentColor();
            } catch (Exception e) {
                return;
            }
            // The vibrant palette color, or the app accent when none is found, is stored once per
            // module and only for square banners; clicks then use it.
            if (savedAccentColor == 0 && !item.getBannerSquareUrl().isEmpty()) {
                Palette palette = Palette.from(bitmap).generate();
                int accentColor = palette.getVibrantColor(ContextCompat.getColor(mContext, R.color.accent));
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

        /**
         * Nothing is changed on failure, so the banner keeps the placeholder set by onPrepareLoad.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Shows the logo placeholder while the banner loads.
            bannerSquare.setImageDrawable(placeHolderDrawable);
        }
    }
}

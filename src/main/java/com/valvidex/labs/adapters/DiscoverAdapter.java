/*
 * Shows cached discover posts from Realm, newest first, with an optional header row and a
 * placeholder row when nothing is cached. Post lists from the event bus are written to Realm on a
 * background thread, each post created or updated by id and modification date. The writer then
 * posts RefreshDiscover, whose handler rebuilds the Realm query and refreshes the list. With
 * mHasHeader set, isHeader, isEmpty, getItemId and onBindViewHolder shift positions by one. Bus
 * events arrive only between register and unregister.
 */
package com.valvidex.labs.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.DiscoverList;
import com.valvidex.labs.entities.DiscoverListResponse;
import com.valvidex.labs.entities.DiscoverViewer;
import com.valvidex.labs.entities.RefreshDiscover;
import com.valvidex.labs.interfaces.IDiscoverPresenter;
import com.valvidex.labs.interfaces.ITitleUpdate;
import com.valvidex.labs.messages.DiscoverListSuccess;
import com.valvidex.labs.realm.DiscoverCache;
import com.valvidex.labs.realm.RealmDiscoverCacheAdapter;
import com.valvidex.labs.realm.RealmRecyclerViewAdapter;
import com.valvidex.labs.views.IDiscoverRecyclerView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import trikita.log.Log;

public class DiscoverAdapter extends RealmRecyclerViewAdapter<DiscoverCache>
    implements IDiscoverPresenter {
  final int HEADER_VIEWTYPE = 0;
  final int ITEM_VIEWTYPE = 1;
  final int EMPTY_VIEWTYPE = 2;
  boolean mRegistered;
  Context mContext;
  boolean mHasHeader;
  Realm mRealm;
  ITitleUpdate titleListener;
  /**
   * Set by getItemCount when no posts are cached; isEmpty reads it to place the placeholder row.
   */
  boolean emptyList;

  public void setViewListener(IDiscoverRecyclerView discoverListener) {
    this.discoverListener = discoverListener;
  }

  public void hasHeader() {
    mHasHeader = false;
  }

  IDiscoverRecyclerView discoverListener;

  /**
   * The holder is also the Picasso target for the thumbnail: the placeholder shows while loading,
   * a loaded bitmap replaces it, and a failed load leaves the placeholder in place.
   */
  protected static class ViewHolder extends RecyclerView.ViewHolder implements Target {

    View root;
    @Nullable
    @BindView(R.id.discover_icon)
    RoundedImageView discoverIcon;
    @Nullable
    @BindView(R.id.discover_summary)
    TextView discoverSummary;
    @Nullable
    @BindView(R.id.discover_title)
    TextView discoverTitle;
    @Nullable
    @BindView(R.id.discover_author)
    TextView discoverAuthor;
    @Nullable
    @BindView(R.id.discover_date)
    TextView discoverDate;
    @Nullable
    @BindView(R.id.inner_cont)
    LinearLayout innerCont;

    public ViewHolder(View itemView) {
      super(itemView);
      root = itemView;
      ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
      discoverIcon.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
      discoverIcon.setImageDrawable(placeHolderDrawable);
    }
  }

  public DiscoverAdapter(Context context) {

    mContext = context;
    mRealm = Hub.getRealmInstance();
  }

  @Override
  public DiscoverAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ViewGroup v = null;
    switch (viewType) {
      case ITEM_VIEWTYPE:
        v = (ViewGroup) LayoutInflater.from(parent.getContext())
            .inflate(R.layout.discover_recycler, parent, false);
        Utils.addRippleToView(mContext, v.findViewById(R.id.inner_cont), 0, R.color.accent);
        break;
      case EMPTY_VIEWTYPE:
        v = (ViewGroup) LayoutInflater.from(parent.getContext())
            .inflate(R.layout.empty_filter, parent, false);
        break;
    }
    return new DiscoverAdapter.ViewHolder(v);
  }

  public boolean isHeader(int position) {
    return mHasHeader && position == 0;
  }

  public boolean isEmpty(int position) {
    // The placeholder sits right after the header at position 1, or at position 0 without one, and
    // only while emptyList is set.
    return emptyList && ((mHasHeader && position == 1) || (!mHasHeader && position == 0));
  }

  final int MAX_DESC_LENGTH = 200; // to display in adapter

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    if (isHeader(i) || isEmpty(i)) return;
    // Data rows are offset by the header, so with a header, adapter position 3 reads cached item
    // 2.
    int position = mHasHeader ? i - 1 : i;
    final ViewHolder holder = (ViewHolder) viewHolder;
    // Retrieve the data item from the adapter.
    final DiscoverCache item = getItem(position);
    // Update the layout holder's TextView widget.
    final int discoverId = item.getId();
    holder.itemView.setTag(item);
    Hub.getPicasso().load(item.getThumbnail())
        .placeholder(R.drawable.loading_banner).into(holder);
    // The trailing ".." is appended to every summary, whether or not updateDb shortened it.
    holder.discoverSummary.setText(Utils.stripUnicodeObj(item.getSummary()) + "..");
    holder.discoverTitle.setText(Html.fromHtml(item.getTitle()).toString());
    holder.discoverAuthor.setText(mContext.getString(R.string.discover_posted_by,
                                                     item.getAuthorName()));
    holder.discoverDate.setText(com.valvidex.labs.one.util.Utils.getRelativeDate(item.getDate().getTime()
        , "US/Eastern"));
    holder.innerCont.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Hub.getEventBus().post(new DiscoverViewer(discoverId));
      }
    });
  }

  @Override
  public int getItemViewType(int position) {
    return isEmpty(position) ? EMPTY_VIEWTYPE :
           (mHasHeader && isHeader(position)) ? HEADER_VIEWTYPE : ITEM_VIEWTYPE;
  }

  @Override
  public int getItemCount() {
    // With a Realm adapter set, the count is the header plus the cached posts, plus one
    // placeholder row when there are no posts. A header and 0 posts gives 2; no header and 5 posts
    // gives 5. Without a Realm adapter the list reports 0.
    int result = 0;
    result += mHasHeader ? 1 : 0;

    if (getRealmAdapter() != null) {
      try {
        result += getRealmAdapter().getCount();
      }
      catch (Exception e) {
        // A failing count is treated as a stale Realm, so the query is rebuilt once and counted
        // again; a second failure propagates.
        onDbUpdated(); // we need to refresh realm instance
        result += getRealmAdapter().getCount();
      }

      emptyList = result - (mHasHeader ? 1 : 0) == 0;
      if (emptyList) result++;

      return result;
    }

    return 0;
  }

  @Subscribe
  public synchronized void onDiscoverListReceived(
      DiscoverListSuccess<DiscoverListResponse> message) {

    final DiscoverList[] finalList = message.response.posts;
    // The writes run on a new thread that opens and finally closes its own Realm instance, since a
    // Realm instance is tied to the thread that opened it.
    Runnable run = new Runnable() {
      @Override
      public void run() {
        Realm r = null;

        try {
          r = Hub.getRealmInstance();
          updateDb(r, finalList);
          // Posted only after updateDb completes, so the refresh queries committed data; if
          // updateDb throws, the Realm is still closed but no refresh is posted.
          Hub.getEventBus().post(new RefreshDiscover());
        }
        finally {
          if (r != null) r.close();
        }
      }
    };
    new Thread(run).start();
  }

  /**
   * Returns the cached post with the same id, or null when none is stored.
   */
  public DiscoverCache checkDb(Realm r, DiscoverList app) {

    return r.where(DiscoverCache.class).equalTo("id", app.id).findFirst();
  }

  private void updateDb(Realm realm, DiscoverList[] finalList) {

    int newApps = 0;
    int modified = 0;
    for (final DiscoverList d : finalList) {
      DiscoverCache existingPost = null;
      // Each post gets its own transaction, so posts committed before a later failure stay stored.
      realm.beginTransaction();
      DiscoverCache storedPost = checkDb(realm, d);
      Date dateModified = dateStringConvert(d.modified);
      Date datePub = dateStringConvert(d.date);
      DiscoverCache newPost = null;
      if (storedPost != null) {
        // A stored post is rewritten only when its modification date differs. With an identical
        // date it is left untouched and counts as existing in the summary log.
        if (!storedPost.getModified().equals(dateModified)) {
          // Modification date is not same and id exists.
          // That means this post has been MODIFIED.
          Log.d("%s (%s) exists but modification date is diff [%s]", d.title,
                storedPost.getModified(), dateModified);
          existingPost = storedPost;
          modified++;
        }
      } else {
        // No existing file with same ID
        // Must be new
        Log.d("%s is new -- adding", d.title);
        newPost = realm.createObject(DiscoverCache.class);
        newApps++;
      }

      if (existingPost != null) {
        // modified discover
        newPost = existingPost;
      }

      if (newPost != null) {
        // The summary is the HTML content as plain text, cut to MAX_DESC_LENGTH characters and
        // trimmed. For single-line text it is then cut before its last whitespace so no partial
        // word remains: "one two thr" becomes "one two". Text without whitespace is unchanged.
        String briefDesc = Html.fromHtml(d.content).toString();
        if (briefDesc.length() > MAX_DESC_LENGTH)
          briefDesc = briefDesc.substring(0, MAX_DESC_LENGTH);
        briefDesc = briefDesc.trim();
        briefDesc = briefDesc.replaceFirst("^(.*)?\\s.+$", "$1");
        newPost.setSummary(briefDesc);
        newPost.setContent(d.content);
        newPost.setId(d.id);
        newPost.setAuthorName(d.author.name);
        newPost.setCommentCount(d.comment_count);
        newPost.setTitle(d.title_plain);
        newPost.setThumbnail(d.thumbnail);
        newPost.setUrl(d.url);
        newPost.setBanner(d.getBanner());
        newPost.setBannerHeight(d.getBannerHeight());
        newPost.setBannerWidth(d.getBannerWidth());
        newPost.setCategories(d.getCategories());
        newPost.setDate(datePub);
        newPost.setModified(dateModified);
      }
      realm.commitTransaction();
    }

    // Existing counts the posts that were stored with an unchanged modification date.
    Log.d("Total new [%s] updated [%s] existing [%s]", newApps, modified,
          finalList.length - (newApps + modified));
  }

  @Subscribe
  public void onRefreshDiscoverReceived(RefreshDiscover rd) {
    onDbUpdated();
  }

  private Date dateStringConvert(String input) {
    // When the string cannot be parsed, the current time is returned instead, so a null or
    // malformed date becomes now.
    Date retval = new Date();
    // The feed's times are on the 24-hour clock.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    try {
      retval = formatter.parse(input);
    }
    catch (Exception ignored) {

    }
    return retval;
  }

  @Override
  public synchronized void onDbUpdated() {
    // The adapter's Realm may have been closed by closeRealm, so it is reopened before querying.
    if (mRealm.isClosed()) {
      mRealm = Hub.getRealmInstance();
    }
    // The query is rebuilt on every update and wrapped in a fresh RealmDiscoverCacheAdapter,
    // sorted by publication date, newest first.
    RealmResults<DiscoverCache>
        list = mRealm.where(DiscoverCache.class)
        .findAllSorted("date", Sort.DESCENDING);
    RealmDiscoverCacheAdapter mdAdapter = new RealmDiscoverCacheAdapter(list);
    setRealmAdapter(mdAdapter);
    safeNotifyDataSetChanged();
  }

  @Override
  public long getItemId(int pos) {
    // Header and placeholder rows use their position as id. Data rows use the hash of their cached
    // object after the header shift.
    if (isHeader(pos) || isEmpty(pos)) return pos;
    int headerAdd = 0;
    headerAdd += mHasHeader ? 1 : 0;
    pos = pos - headerAdd;
    if (pos < 0) pos = 0;
    return getItem(pos).hashCode();
  }

  public void unregister() {
    try {
      if (mRegistered) {
        // Any exception from the bus is swallowed, and mRegistered then stays unchanged.
        Hub.getEventBus().unregister(this);
      }
      mRegistered = false;
    }
    catch (Exception ignored) {

    }
  }

  public void closeRealm() {
    // Closes only the adapter's own instance; onDbUpdated reopens one if the list is updated
    // afterwards.
    if (!mRealm.isClosed()) mRealm.close();
  }

  public void register() {
    // The mRegistered flag makes repeated register calls subscribe only once, and unregister only
    // unsubscribes after a registration.
    if (!mRegistered) {
      Hub.getEventBus().register(this);
      mRegistered = true;
    }
  }
}

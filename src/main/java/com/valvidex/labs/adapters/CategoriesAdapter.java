/*
 * Builds a RecyclerView list of categories for one tab, either app categories or Xposed categories
 * read from Hub's shared maps, led by a centered heading row. setTabType must be called before
 * initialize, which snapshots the chosen map, fills mCategories and refreshes the list. Tapping a
 * category row posts a filter event and a refresh event for that tab on Hub's event bus, then
 * closes the search reveal on MainActivity.
 */
package com.valvidex.labs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvidex.labs.Hub;
import com.valvidex.labs.MainActivity;
import com.valvidex.labs.R;
import com.valvidex.labs.entities.AppBucket;
import com.valvidex.labs.entities.Category;
import com.valvidex.labs.entities.CategoryFilter;
import com.valvidex.labs.entities.RefreshApp;
import com.valvidex.labs.entities.RefreshXposed;
import com.valvidex.labs.interfaces.ICategoriesRecyclerView;
import com.valvidex.labs.one.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import trikita.log.Log;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

  Context mContext;
  /**
   * 0 selects the apps tab and 1 the Xposed tab; any other value leaves the list empty when
   * initialize runs.
   */
  int mTabType;
  int titleFont;
  int listFont;
  ICategoriesRecyclerView searchListener;
  List<Category> mCategories;

  protected static class ViewHolder extends RecyclerView.ViewHolder {

    View root;

    @BindView(R.id.category_title)
    TextView categoryTitle;
    @BindView(R.id.inner_cont)
    FrameLayout categoryCont;

    public ViewHolder(View itemView) {
      super(itemView);
      root = itemView;
      ButterKnife.bind(this, itemView);
    }
  }

  public CategoriesAdapter(Context context) {

    mContext = context;
  }

  public void setViewListener(ICategoriesRecyclerView viewListener) {

    searchListener = viewListener;
  }

  public void initialize() {

    Set<Map.Entry<Integer, AppBucket>> categories = null;
    mCategories = new ArrayList<>();

    // Copying into a TreeMap orders the rows by ascending category id, so ids 7, 2, 5 are listed
    // as 2, 5, 7.
    if (mTabType == 0 && Hub.mAppCategories != null)
      categories = new TreeMap<>(Hub.mAppCategories).entrySet();
    else if (mTabType == 1 && Hub.mXposedCategories != null) {
      Log.d("Hub.mXposedCategories [%s]", Hub.mXposedCategories);
      categories = new TreeMap<>(Hub.mXposedCategories).entrySet();
    }

    // mCategories was already replaced with an empty list, so getItemCount reports zero rows from
    // here on.
    if (categories == null) {
      Log.d("Categories not found for Adapter! tabtype==[%s]", mTabType);
      return;
    }
    // Theme font sizes are converted from pixels to dp and later passed to setTextSize for list
    // rows and the heading.
    listFont = (int) com.valvidex.labs.Utils.pxToDp(mContext, Utils.getAttrFont(mContext, R.attr.font_regular3));
    titleFont = (int) com.valvidex.labs.Utils.pxToDp(mContext, Utils.getAttrFont(mContext, R.attr.font_large1));
    Log.d("Adding %d categories for tabType==%s", categories.size(), mTabType);
    String categoryTitle = String.format("%s %s",
                                         mTabType == 0 ?
                                         mContext.getString(R.string.tab_title_apps) : mContext
                                             .getString(R.string.tab_title_xposed),
                                         mContext.getString(R.string.categories_title));
    // Id -1 marks the heading row: onBindViewHolder centers it with the title font, and its click
    // handler returns without posting anything.
    mCategories.add(new Category(-1, categoryTitle));

    for (Map.Entry<Integer, AppBucket> singleCategory : categories) {
      int id = singleCategory.getKey();
      AppBucket bucket = singleCategory.getValue();

      // Buckets flagged as tags are left out of the category list.
      if (bucket.tag) continue;

      mCategories.add(new Category(id, bucket.name));
    }

    notifyDataSetChanged();
  }

  @Override
  public CategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // create a new view
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.category_recycler, parent, false);
    com.valvidex.labs.Utils.addRippleToView(mContext, v.findViewById(R.id.inner_cont), 0, R.color.accent);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(CategoriesAdapter.ViewHolder viewHolder, int i) {

    final Category item = mCategories.get(i);
    boolean isTitle = item.id == -1;
    viewHolder.categoryTitle.setText(item.title);
    viewHolder.categoryTitle.setGravity(isTitle ? Gravity.CENTER : Gravity.START);
    viewHolder.categoryTitle.setTextSize(isTitle ? titleFont : listFont);

    viewHolder.categoryCont.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if(item.id == -1) return;

        // The CategoryFilter is posted first, then a tab-specific refresh with enforceFilter set.
        // Last, mContext is cast to MainActivity, so the adapter must be created with that
        // activity as its context.
        CategoryFilter cf = new CategoryFilter(mTabType, item.id);
        Hub.getEventBus().post(cf);
        if (mTabType == 0) {
          RefreshApp ra = new RefreshApp(true, item.id);
          ra.enforceFilter = true;
          Hub.getEventBus().post(ra);
        }
        else if (mTabType == 1) {
          RefreshXposed ra = new RefreshXposed(true, item.id);
          ra.enforceFilter = true;
          Hub.getEventBus().post(ra);
        }
        ((MainActivity) mContext).endSearchReveal();
      }
    });
  }

  @Override
  public int getItemCount() {

    // Before initialize runs, mCategories is null, so the list reports no rows.
    return mCategories != null ? mCategories.size() : 0;
  }

  public void setTabType(int tabType) {

    mTabType = tabType;
  }
}

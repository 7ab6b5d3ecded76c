/*
 * Binds the views of a Search layout into fields of the target and routes clicks on the cancel
 * view to target.onSearchCancel(). The constructor looks up each required view by id in source and
 * casts it to the field's type, failing at once if a view is absent or of another type. unbind()
 * undoes this by nulling every field and removing the click listener, and it may run only once per
 * binding.
 */
package com.valvidex.labs.views;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.valvidex.labs.R;

public class Search_ViewBinding<T extends Search> implements Unbinder {
  /**
   * Held until unbind(), which sets it to null, and that null is the check that makes a second
   * unbind() throw.
   */
  protected T target;

  /**
   * Keeps the cancel view so that unbind() can detach the click listener set on it in the
   * constructor.
   */
  private View view2131296892;

  public Search_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.searchCont = Utils.findRequiredViewAsType(source, R.id.search_cont, "field 'searchCont'", RelativeLayout.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", CardView.class);
    target.searchBg = Utils.findRequiredViewAsType(source, R.id.search_bg, "field 'searchBg'", LinearLayout.class);
    target.searchResultsCont = Utils.findRequiredViewAsType(source, R.id.search_results_cont, "field 'searchResultsCont'", CardView.class);
    target.searchResults = Utils.findRequiredViewAsType(source, R.id.search_results, "field 'searchResults'", LinearLayout.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", MaterialEditText.class);
    // Fetched as a plain View first because the same view is needed both for the typed field on
    // the next line and for attaching the click listener.
    view = Utils.findRequiredView(source, R.id.search_cancel, "field 'searchCancel' and method 'onSearchCancel'");
    target.searchCancel = Utils.castView(view, R.id.search_cancel, "field 'searchCancel'", ImageView.class);
    view2131296892 = view;
    // The debouncing listener drops rapid repeat clicks, so several quick taps call
    // onSearchCancel() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the constructor's final parameter, which the anonymous listener captures, not the
        // field, which unbind() later clears.
        target.onSearchCancel();
      }
    });
    target.searchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'searchList'", CardView.class);
    target.searchListCont = Utils.findRequiredViewAsType(source, R.id.search_list_cont, "field 'searchListCont'", RelativeLayout.class);
    target.searchListSpelling = Utils.findRequiredViewAsType(source, R.id.search_list_spelling, "field 'searchListSpelling'", TextView.class);
    target.searchListNoneFound = Utils.findRequiredViewAsType(source, R.id.search_list_none_found, "field 'searchListNoneFound'", TextView.class);
    target.searchListTextCont = Utils.findRequiredViewAsType(source, R.id.search_list_text_cont, "field 'searchListTextCont'", RelativeLayout.class);
    target.searchProgress = Utils.findRequiredViewAsType(source, R.id.search_list_progress, "field 'searchProgress'", ProgressBar.class);
    target.searchListResults = Utils.findRequiredViewAsType(source, R.id.search_list_results, "field 'searchListResults'", SearchRecyclerView.class);
    target.topDivider = Utils.findRequiredViewAsType(source, R.id.top_divider, "field 'topDivider'", LinearLayout.class);
    target.categoriesCont = Utils.findRequiredViewAsType(source, R.id.categories_list_cont, "field 'categoriesCont'", RelativeLayout.class);
    target.categoriesListResults = Utils.findRequiredViewAsType(source, R.id.categories_list_results, "field 'categoriesListResults'", CategoriesRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reaching here twice means unbind() was already called, since the last step below clears the
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchCont = null;
    target.searchBar = null;
    target.searchBg = null;
    target.searchResultsCont = null;
    target.searchResults = null;
    target.searchEdit = null;
    target.searchCancel = null;
    target.searchList = null;
    target.searchListCont = null;
    target.searchListSpelling = null;
    target.searchListNoneFound = null;
    target.searchListTextCont = null;
    target.searchProgress = null;
    target.searchListResults = null;
    target.topDivider = null;
    target.categoriesCont = null;
    target.categoriesListResults = null;

    // Removing the listener drops the view's reference to the target held by the anonymous
    // listener.
    view2131296892.setOnClickListener(null);
    view2131296892 = null;

    this.target = null;
  }
}

/*
 * Binds the search button of a SearchPlusPagerFragment to its fab field and routes its clicks to
 * onSearchFabClicked through a debouncing listener. A single required lookup serves both the field
 * and the click, so a missing id produces an error naming both.
 */
package com.valvidex.labs.one.ui;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

public class SearchPlusPagerFragment_ViewBinding<T extends SearchPlusPagerFragment> implements
      Unbinder {
   protected T target;

   private View searchFabView;

   public SearchPlusPagerFragment_ViewBinding(final T target, View source) {
      this.target = target;

      View view;
      view = Utils.findRequiredView(source, R.id.search_fab, "field 'fab' and method "
            + "'onSearchFabClicked'");
      target.fab = Utils.castView(view, R.id.search_fab, "field 'fab'", FloatingActionButton.class);
      // Kept only so unbind can detach the click listener.
      searchFabView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onSearchFabClicked();
         }
      });
   }

   @Override
   public void unbind() {
      T target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      }

      target.fab = null;

      // Detaching the listener drops its captured reference to the target fragment.
      searchFabView.setOnClickListener(null);
      searchFabView = null;

      this.target = null;
   }
}

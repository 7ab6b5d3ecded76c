/*
 * Assigns the four view fields of a SearchPlusBaseFragment from a source view and clears them
 * again on unbind. Each lookup is required, so a missing id or a view of the wrong type fails at
 * construction with the quoted field name in the message.
 */
package com.valvidex.labs.one.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvidex.labs.R;
import com.valvidex.labs.one.ui.widget.RefreshButton;

public class SearchPlusBaseFragment_ViewBinding<T extends SearchPlusBaseFragment> implements
      Unbinder {
   protected T target;

   public SearchPlusBaseFragment_ViewBinding(T target, View source) {
      this.target = target;

      target.mRecyclerView =
            Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'",
                  RecyclerView.class);
      target.emptyView = Utils.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
      target.refreshButton =
            Utils.findRequiredViewAsType(source, R.id.refresh_button, "field 'refreshButton'",
                  RefreshButton.class);
      target.parentCont =
            Utils.findRequiredViewAsType(source, R.id.parent_cont, "field 'parentCont'",
                  RelativeLayout.class);
   }

   @Override
   public void unbind() {
      // Reads target once into a local for the check and the clearing; because target is set to
      // null at the end, a second unbind throws.
      T target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      }

      target.mRecyclerView = null;
      target.emptyView = null;
      target.refreshButton = null;
      target.parentCont = null;

      this.target = null;
   }
}

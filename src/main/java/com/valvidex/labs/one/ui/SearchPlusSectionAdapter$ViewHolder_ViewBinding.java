/*
 * Wires the adapter's ViewHolder to its row views. ButterKnife.bind in the holder's constructor
 * reaches this constructor, which fills each view field from the row by id, and unbind clears
 * those fields.
 */
package com.valvidex.labs.one.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

public class SearchPlusSectionAdapter$ViewHolder_ViewBinding<T extends SearchPlusSectionAdapter.ViewHolder> implements Unbinder {

   protected T target;

   public SearchPlusSectionAdapter$ViewHolder_ViewBinding(T target, View source) {
      this.target = target;
      // Optional lookups leave a field null instead of throwing when the layout has no view with
      // that id.
      target.sectionTitle = Utils.findOptionalViewAsType(source, R.id.section_title, "field \'sectionTitle\'", TextView.class);
      target.resultPosition = Utils.findOptionalViewAsType(source, R.id.result_position, "field \'resultPosition\'", TextView.class);
      target.itemText = Utils.findOptionalViewAsType(source, R.id.item_text, "field \'itemText\'", TextView.class);
      target.innerCont = Utils.findOptionalViewAsType(source, R.id.inner_cont, "field \'innerCont\'", RelativeLayout.class);
   }

   @Override
   public void unbind() {
      T target = this.target;
      // A second unbind call fails here, since the first one set target to null.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target.sectionTitle = null;
         target.resultPosition = null;
         target.itemText = null;
         target.innerCont = null;
         this.target = null;
      }
   }
}

/*
 * Binds the thread adapter's ViewHolder fields to its row views. ButterKnife.bind in the holder's
 * constructor reaches this constructor, which looks each of the seven views up by id, and unbind
 * sets them back to null so the holder no longer points at the views.
 */
package com.valvidex.labs.one.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

public class SearchPlusThreadAdapter$ViewHolder_ViewBinding<T extends SearchPlusThreadAdapter.ViewHolder> implements Unbinder {

   protected T target;

   public SearchPlusThreadAdapter$ViewHolder_ViewBinding(T target, View source) {
      this.target = target;
      // Each lookup is optional, so a row without that id leaves the field null rather than
      // throwing.
      target.threadTitle = Utils.findOptionalViewAsType(source, R.id.thread_title, "field \'threadTitle\'", TextView.class);
      target.forumTitle = Utils.findOptionalViewAsType(source, R.id.forum_title, "field \'forumTitle\'", TextView.class);
      target.resultPosition = Utils.findOptionalViewAsType(source, R.id.result_position, "field \'resultPosition\'", TextView.class);
      target.date = Utils.findOptionalViewAsType(source, R.id.date, "field \'date\'", TextView.class);
      target.replyCount = Utils.findOptionalViewAsType(source, R.id.reply_count, "field \'replyCount\'", TextView.class);
      target.itemText = Utils.findOptionalViewAsType(source, R.id.item_text, "field \'itemText\'", TextView.class);
      target.innerCont = Utils.findOptionalViewAsType(source, R.id.inner_cont, "field \'innerCont\'", RelativeLayout.class);
   }

   @Override
   public void unbind() {
      T target = this.target;
      // Calling unbind twice throws here, because the first call cleared target.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target.threadTitle = null;
         target.forumTitle = null;
         target.resultPosition = null;
         target.date = null;
         target.replyCount = null;
         target.itemText = null;
         target.innerCont = null;
         // Clearing target last means any later unbind call hits the check above.
         this.target = null;
      }
   }
}

/*
 * Binds the image viewer's photo view, download button and parent layout to its fields and wires
 * the button to onFabClick. unbind undoes the binding. The constructor throws if the layout lacks
 * any of the required ids. unbind clears the fields and the click listener, and a second unbind
 * throws.
 */
package com.valvidex.labs.one.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

import uk.co.senab.photoview.PhotoView;

public class FullscreenImageViewer_ViewBinding<T extends FullscreenImageViewer> implements Unbinder {
  protected T target;

  private View downloadFabView;

  @UiThread
  public FullscreenImageViewer_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.img_view, "field 'image'", PhotoView.class);
    view = Utils.findRequiredView(source, R.id.download_fab, "field 'fab' and method 'onFabClick'");
    target.fab = Utils.castView(view, R.id.download_fab, "field 'fab'", FloatingActionButton.class);
    // Kept so unbind can remove the click listener.
    downloadFabView = view;
    // The debouncing listener ignores further clicks until its reset has run on the main thread,
    // so a quick double tap calls onFabClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClick();
      }
    });
    target.parentCont = Utils.findRequiredViewAsType(source, R.id.parent_cont, "field 'parentCont'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.fab = null;
    target.parentCont = null;

    downloadFabView.setOnClickListener(null);
    downloadFabView = null;

    this.target = null;
  }
}

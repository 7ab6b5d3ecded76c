/*
 * Extends the parent binding with the launch icon: the constructor lets the parent bind first, and
 * unbind keeps a local target reference so launchButton can be nulled after the parent's unbind
 * runs.
 */
package com.valvidex.labs.views;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.valvidex.labs.R;

public class DiscussButton_ViewBinding<T extends DiscussButton> extends FilterButton_ViewBinding<T> {
    public DiscussButton_ViewBinding(T target, View source) {
        super(target, source);

        target.launchButton = Utils.findRequiredViewAsType(source, R.id.button_launch_img, "field 'launchButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.launchButton = null;
    }
}

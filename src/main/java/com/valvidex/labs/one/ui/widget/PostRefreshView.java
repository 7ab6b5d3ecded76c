/*
 * A clickable layout that, when tapped, reads the position stored as the tag on its grandparent
 * view. It then posts a RefreshPostAdapter event carrying that position on the app event bus.
 */
package com.valvidex.labs.one.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvidex.labs.Hub;
import com.valvidex.labs.one.event.post.RefreshPostAdapter;

import trikita.log.Log;

/**
 * View that gets loaded in a post whenever it should be refreshed
 */
public class PostRefreshView extends LinearLayout {

    Context mContext;

    public PostRefreshView(Context context) {
        super(context);
        init(context);
    }

    public PostRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors route here, so the context is kept and the click listener is attached
     * however the view is created.
     */
    private void init(Context context) {
        mContext = context;

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expects this view to sit two levels under a view whose tag is an Integer; the
                // cast and unboxing throw if the tag is missing or of another type.
                ViewGroup top = (ViewGroup) view.getParent().getParent();
                int position = (Integer) top.getTag();

                Log.d("Refreshing from position [%s]", position);

                RefreshPostAdapter refresh = new RefreshPostAdapter(position);
                Hub.getEventBus().post(refresh);
            }
        });
    }
}

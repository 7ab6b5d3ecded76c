/*
 * Butter Knife view binding for MainActivity: the constructor looks up the search view, login
 * modal and its scrim in the source view, stores them in the target's fields, and wires a
 * debounced click on the search view to dismissSearch. unbind clears those fields and the listener
 * and may run only once.
 */
package com.valvidex.labs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.valvidex.labs.views.LoginModal;
import com.valvidex.labs.views.ScrimInsetsFrameLayout;
import com.valvidex.labs.views.Search;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;

    private View searchView;

    public MainActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent; the description string names what needed
        // it in that error.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.search, "field 'mSearch' and method 'dismissSearch'");
        target.mSearch = butterknife.internal.Utils.castView(view, R.id.search, "field 'mSearch'", Search.class);
        // Kept only so its click listener can be removed in unbind.
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.dismissSearch();
            }
        });
        target.mLoginModal = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.login_modal, "field 'mLoginModal'", LoginModal.class);
        target.mLoginModalScrim = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.login_modal_scrim, "field 'mLoginModalScrim'", ScrimInsetsFrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the first cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSearch = null;
        target.mLoginModal = null;
        target.mLoginModalScrim = null;

        searchView.setOnClickListener(null);
        searchView = null;

        this.target = null;
    }
}

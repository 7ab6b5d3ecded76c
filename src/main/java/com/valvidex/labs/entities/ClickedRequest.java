package com.valvidex.labs.entities;

import android.view.View;

import com.valvidex.labs.realm.AppCache;
import com.valvidex.labs.realm.XposedCache;

/**
 * Carries a click on one list row. Each constructor sets just one of the app, Xposed or search
 * items, and the is* checks rely on that.
 */
public class ClickedRequest {
    AppCache appItem;
    XposedCache xposedItem;
    SearchList searchItem;
    int position;
    View view;
    int accentColor;

    /**
     * Constructor to pass in the AppCache for the view clicked, as well as ensuring that the view
     * and the position in the ListView is maintained.
     *
     * @param appItem  Clicked item
     * @param view     View
     * @param position Int position number
     */
    public ClickedRequest(AppCache appItem, View view, int position) {
        this.appItem = appItem;
        this.view = view;
        this.position = position;
    }

    /**
     * Constructor to pass in the XposedCache for the view clicked, as well as ensuring that the view
     * and the position in the ListView is maintained.
     *
     * @param xposedItem Clicked item
     * @param view       View
     * @param position   Int position number
     */
    public ClickedRequest(XposedCache xposedItem, View view, int position) {
        this.xposedItem = xposedItem;
        this.view = view;
        this.position = position;
    }

    /**
     * Constructor to pass in the SearchList for the view clicked, as well as ensuring that the view
     * and the position in the ListView is maintained.
     *
     * @param searchItem Clicked item
     * @param view       View
     * @param position   Int position number
     */
    public ClickedRequest(SearchList searchItem, View view, int position) {
        this.searchItem = searchItem;
        this.view = view;
        this.position = position;
    }

    public AppCache getAppItem() {
        return appItem;
    }

    public XposedCache getXposedItem() {
        return xposedItem;
    }

    /**
     * False for a search result or Xposed click, since only one item field is ever set.
     */
    public boolean isApp() {
        return (appItem != null);
    }

    public boolean isXposed() {
        return (xposedItem != null);
    }

    public boolean isSearchResult() {
        return (searchItem != null);
    }

    public View getView() {
        return view;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Not set by any constructor, so it reads 0 until this is called.
     */
    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    public int getAccentColor() {
        return this.accentColor;
    }
}

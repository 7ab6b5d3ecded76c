/*
 * The search screen's surface: keyboard control, result lists with a spelling suggestion,
 * progress, tab selection, list rolling, a reveal animation and the category panel. submitSearch
 * has a plain form and one taking quick-key and forced-roll flags, and both return a boolean.
 * getSearch and setLastSearch handle the query text, and setSavedInstanceState takes a saved
 * Bundle.
 */
package com.valvidex.labs.interfaces;

import android.os.Bundle;

import com.valvidex.labs.entities.SearchList;
import com.valvidex.labs.entities.SearchResult;

import java.util.List;

public interface ISearch {
    void closeKeyboard();

    void openKeyboard();

    void setSearchList(SearchList[] sl, int tabType, String newSpelling, String origSpelling);

    void clearSearchList();

    void hideSearchProgress();

    void showSearchProgress();

    void changeHeight(int newHeight);

    void setVisibleTab(int tabType);

    int getVisibleTab();

    void rollList(int rollType);

    void setSavedInstanceState(Bundle instanceBundle);

    boolean submitSearch();

    boolean submitSearch(boolean isQuickKey, boolean forceRoll);

    String getSearch();

    void setLastSearch(String search);

    void setResults(List<SearchResult> results);

    void rollDownResults();

    void rollUpResults();

    void createCircularReveal(int x, int y, boolean isClosing);

    void showCategories(int tabType);

    void hideCategories();
}

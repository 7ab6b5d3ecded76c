/*
 * Runs searches for the search overlay. submitSearch sends the query to the main or Xposed
 * endpoint according to the visible tab, and onSearchResponse turns the matching reply into either
 * a highlighted list or result rows for the view. latestSearch drops replies to older queries. mX
 * and mY remember where the overlay's circular reveal starts, so it can close and be restored
 * there. processInstanceBundle rebuilds the categories, results or list state from saved keys and
 * uses the view listener directly, so setViewListener must come first.
 */
package com.valvidex.labs.presenters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.squareup.otto.Subscribe;
import com.valvidex.labs.AppDetailsActivity;
import com.valvidex.labs.EventHelper;
import com.valvidex.labs.R;
import com.valvidex.labs.entities.SearchList;
import com.valvidex.labs.entities.SearchResponse;
import com.valvidex.labs.entities.SearchResult;
import com.valvidex.labs.entities.ShowCategories;
import com.valvidex.labs.interfaces.ISearch;
import com.valvidex.labs.messages.SearchSuccess;
import com.valvidex.labs.otto.OttoGsonRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchPresenter extends BasePresenter implements View.OnClickListener {

    String latestSearch;
    Context mContext;
    int mX;
    int mY;
    int mTabType;
    ISearch searchListener;

    public SearchPresenter(Context context) {
        super(context);
        mContext = context;
    }

    public void onBackPressed() {
        searchListener.closeKeyboard();
        searchListener.createCircularReveal(mX, mY, true);
    }

    public void setViewListener(ISearch searchListener) {
        this.searchListener = searchListener;
    }

    public void submitSearch(String search, boolean associations) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("q", search);
        // associations adds highlight=true; a reply flagged highlighted then takes the list path
        // in onSearchResponse.
        if (associations) headers.put("highlight", "true");
        // Recorded before sending, so after typing "ca" then "cat" a late reply for "ca" no longer
        // matches and is dropped.
        latestSearch = search;
        String type;
        // Tab 0 queries "/api/1/search"; every other tab queries "/api/1/xposed/search".
        if (mTabType == 0) {
            type = "search";
        } else {
            type = "xposed/search";
        }
        new OttoGsonRequestHelper<>(
                "/api/1/" + type,
                SearchResponse.class,
                Request.Method.GET,
                headers
        );
    }

    public void submitSearch(String search) {
        submitSearch(search, false);
    }

    public void onSearchListResults(SearchList[] results, int tabType, String spellingSuggestion, String search) {
        // Analytics uses this presenter's mTabType, while the view gets the tab type from the
        // reply.
        EventHelper.LabsSearch(search, mTabType);
        searchListener.setSearchList(results, tabType, spellingSuggestion, search);
        searchListener.hideSearchProgress();
    }

    @Subscribe
    public void onSearchResponse(SearchSuccess<SearchResponse> asr) {
        // Until a search is submitted, latestSearch is null and every reply is accepted.
        if (latestSearch != null &&
                !latestSearch.equals(asr.response.query)) {
            return;
        }
        ArrayList<SearchResult> searchResults = new ArrayList<>();
        if (asr.response.highlighted) {
            onSearchListResults(asr.response.results, asr.response.tab_type,
                    asr.response.spelling_suggestion, asr.response.query);
            return;
        }
        // A non-empty suggestion becomes the first row, flagged isSpelling, ahead of any results.
        if (!asr.response.spelling_suggestion.isEmpty()) {
            SearchResult spelling = new SearchResult(asr.response.spelling_suggestion);
            spelling.isSpelling = true;
            spelling.tabType = asr.response.tab_type;
            searchResults.add(spelling);
        }
        if (asr.response.results.length > 0)
            for (SearchList searchList : asr.response.results) {
                SearchResult searchResult = new SearchResult(
                        searchList.title);
                searchResult.tabType = asr.response.tab_type;
                searchResult.uuid = searchList.uuid;
                searchResult.author = searchList.author;
                searchResult.packageName = searchList.package_name;
                searchResults.add(searchResult);
            }
        else {
            // With no results, one row carrying the query text and flagged noResultsFound is shown
            // instead.
            SearchResult searchResult = new SearchResult(latestSearch);
            searchResult.noResultsFound = true;
            searchResult.tabType = asr.response.tab_type;
            searchResults.add(searchResult);
        }
        searchListener.setResults(searchResults);
    }

    public void setVisibleTab(int tabType) {
        mTabType = tabType;
    }

    @Override
    public void onClick(View v) {
        // The overlay closes first, then each row's three tags supply the extras for
        // AppDetailsActivity.
        onBackPressed();
        String packageName = (String) v.getTag(R.id.package_name);
        String uuid = (String) v.getTag(R.id.uuid);
        int tabType = ((Integer) v.getTag(R.id.tag_type));
        Intent ad = new Intent(mContext, AppDetailsActivity.class);
        ad.putExtra("app_uuid", uuid);
        ad.putExtra("tab_type", tabType);
        ad.putExtra("package_name", packageName);
        mContext.startActivity(ad);
    }

    public void markCircularXY(int x, int y) {
        mX = x;
        mY = y;
    }

    @Subscribe
    public void onCategoriesButtonPress(ShowCategories sc) {
        searchListener.showCategories(sc.getTabType());
        markCircularXY(sc.getX(), sc.getY());
        searchListener.createCircularReveal(sc.getX(), sc.getY(), false);
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getVisibleTab() {
        return mTabType;
    }

    public void processInstanceBundle(Bundle mInstanceBundle) {
        boolean searchResultsShowing = mInstanceBundle.getBoolean("searchResultsShowing");
        boolean searchListShowing = mInstanceBundle.getBoolean("searchListShowing");
        boolean categoriesShowing = mInstanceBundle.getBoolean("categoriesShowing");
        String lastSearch = mInstanceBundle.getString("lastSearch");
        // Tab and reveal point are restored first because every branch below reuses them.
        mTabType = mInstanceBundle.getInt("tabType");
        mX = mInstanceBundle.getInt("searchX");
        mY = mInstanceBundle.getInt("searchY");
        // Categories take precedence over the other flags; replaying the event reopens them at the
        // saved point.
        if (categoriesShowing) {
            onCategoriesButtonPress(new ShowCategories(mTabType, mX, mY));
            searchListener.closeKeyboard();
        } else if (searchResultsShowing || searchListShowing) {
            searchListener.setVisibleTab(mTabType);
            searchListener.createCircularReveal(mX, mY, false);
            // Results are resubmitted from the view's current text, and the list state is rebuilt
            // from the saved last search.
            if (searchResultsShowing)
                submitSearch(searchListener.getSearch());
            if (searchListShowing) {
                searchListener.setLastSearch(lastSearch);
                searchListener.submitSearch(true, searchResultsShowing);
            }
        }
    }
}

/*
 * Sets the search results for a given tab, or clears them.
 */
package com.valvidex.labs.interfaces;

import com.valvidex.labs.entities.SearchList;

public interface ISearchRecyclerView {
    void setSearchList(SearchList[] sr, int tabType);

    void clearSearchList();
}

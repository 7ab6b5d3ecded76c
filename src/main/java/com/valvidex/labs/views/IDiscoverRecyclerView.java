package com.valvidex.labs.views;

/**
 * The Discover list view, as its adapter knows it.
 */
public interface IDiscoverRecyclerView {
}

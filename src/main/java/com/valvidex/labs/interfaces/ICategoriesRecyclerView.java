package com.valvidex.labs.interfaces;

/**
 * The category list view, as its adapter knows it.
 */
public interface ICategoriesRecyclerView {
}

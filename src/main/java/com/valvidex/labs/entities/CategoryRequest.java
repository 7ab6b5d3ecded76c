/*
 * Category request for a tab, with or without a token.
 */
package com.valvidex.labs.entities;

public class CategoryRequest extends AppRequest {
    /**
     * Passes a null token to the parent.
     */
    public CategoryRequest(int tabType) {
        super(null, tabType);
    }

    public CategoryRequest(String xdaToken, int tabType) {
        super(xdaToken, tabType);
    }
}

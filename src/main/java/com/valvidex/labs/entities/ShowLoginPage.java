/*
 * Carries the number of a login page to show.
 */
package com.valvidex.labs.entities;

public class ShowLoginPage {
    public int pageNum;

    public ShowLoginPage(int val) {
        pageNum = val;
    }
}

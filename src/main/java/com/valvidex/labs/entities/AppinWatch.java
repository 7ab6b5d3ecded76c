/*
 * Carries a single uuid field and no other state or logic.
 */
package com.valvidex.labs.entities;

public class AppinWatch {
    public String uuid;
}

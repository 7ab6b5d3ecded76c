/*
 * Carries an amount by which a header should be resized.
 */
package com.valvidex.labs.entities;

public class SetHeaderSize {
    public int resizeAmount;

    public SetHeaderSize(int amount) {
        this.resizeAmount = amount;
    }
}

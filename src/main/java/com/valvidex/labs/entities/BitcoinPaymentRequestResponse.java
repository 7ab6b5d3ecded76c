/*
 * Public fields: a success flag, a float price, price_in_btc and address strings.
 */
package com.valvidex.labs.entities;

public class BitcoinPaymentRequestResponse {
    public boolean success;
    public float price;
    public String price_in_btc;
    public String address;
}

/*
 * Public fields for a success flag and a URL string.
 */
package com.valvidex.labs.entities;

public class PaypalPaymentRequestResponse {
    public boolean success;
    public String url;
}

/*
 * Pairs a PayPal payment confirmation response with its request id.
 */
package com.valvidex.labs.messages;

public class PaypalPaymentConfirmResponseSuccess<T> extends BaseSuccess<T>
{
	public PaypalPaymentConfirmResponseSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

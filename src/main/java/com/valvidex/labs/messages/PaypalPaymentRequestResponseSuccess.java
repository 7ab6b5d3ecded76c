/*
 * Pairs a PayPal payment request response with its request id.
 */
package com.valvidex.labs.messages;

public class PaypalPaymentRequestResponseSuccess<T> extends BaseSuccess<T>
{
	public PaypalPaymentRequestResponseSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

/*
 * Pairs a Bitcoin payment request response with its request id.
 */
package com.valvidex.labs.messages;

public class BitcoinPaymentRequestResponseSuccess<T> extends BaseSuccess<T>
{
	public BitcoinPaymentRequestResponseSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

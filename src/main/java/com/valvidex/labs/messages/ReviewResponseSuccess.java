/*
 * Pairs a review submission response with the id of its request.
 */
package com.valvidex.labs.messages;

public class ReviewResponseSuccess<T> extends BaseSuccess<T> 
{
	@SuppressWarnings("unused")
	public ReviewResponseSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

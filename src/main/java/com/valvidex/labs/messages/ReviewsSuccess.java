package com.valvidex.labs.messages;

/**Network response has arrived and parsed, for a Reviews list request*/
public class ReviewsSuccess<T> extends BaseSuccess<T>
{
	/**
	 * Passes requestId up so handlers can match this to its request.
	 */
	@SuppressWarnings("unused")
	public ReviewsSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

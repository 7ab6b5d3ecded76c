package com.valvidex.labs.messages;

/**Network response has arrived and parsed, for a Category list request*/
public class AppCategorySuccess<T> extends BaseSuccess<T>
{
	/**
	 * Passes requestId up so handlers can match this to its request.
	 */
	@SuppressWarnings("unused")
	public AppCategorySuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

package com.valvidex.labs.messages;

/**Network response has arrived and parsed, for a Discover list request*/
public class DiscoverListSuccess<T> extends BaseSuccess<T>
{
	/**
	 * Passes requestId up so handlers can match this to its request.
	 */
	@SuppressWarnings("unused")
	public DiscoverListSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

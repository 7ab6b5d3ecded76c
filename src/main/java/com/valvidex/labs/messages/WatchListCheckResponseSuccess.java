package com.valvidex.labs.messages;

/**Network response has arrived and parsed, for a WatchList check request*/
public class WatchListCheckResponseSuccess<T> extends BaseSuccess<T>
{
	/**
	 * Passes requestId up so handlers can match this to its request.
	 */
	@SuppressWarnings("unused")
	public WatchListCheckResponseSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

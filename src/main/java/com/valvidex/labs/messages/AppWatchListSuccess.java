package com.valvidex.labs.messages;

/**Network response has arrived and parsed, for a WatchList list request*/
public class AppWatchListSuccess<T> extends BaseSuccess<T>
{
	/**
	 * Passes requestId up so handlers can match this to its request.
	 */
	@SuppressWarnings("unused")
	public AppWatchListSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

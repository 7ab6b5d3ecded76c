package com.valvidex.labs.messages;

/**Network response has arrived and parsed, for Applications list request*/
public class AppListSuccess<T> extends BaseSuccess<T>
{
	/**
	 * Passes requestId up so handlers can match this to its request.
	 */
	@SuppressWarnings("unused")
	public AppListSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

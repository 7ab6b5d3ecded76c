package com.valvidex.labs.messages;

/**Network response has arrived and parsed, for a Details of App request*/
public class AppDetailsSuccess<T> extends BaseSuccess<T>
{
	/**
	 * Passes requestId up so handlers can match this to its request.
	 */
	@SuppressWarnings("unused")
	public AppDetailsSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

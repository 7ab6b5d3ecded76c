package com.valvidex.labs.messages;

/**Network response has arrived and parsed, for the App permission request */
public class AppPermissionSuccess<T> extends BaseSuccess<T>
{
	/**
	 * Passes requestId up so handlers can match this to its request.
	 */
	@SuppressWarnings("unused")
	public AppPermissionSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

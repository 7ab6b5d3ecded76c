package com.valvidex.labs.messages;

/**
 * Network response has arrived and parsed, for a google plus login request
 *
 */
public class GoogleTokenSuccess<T> extends BaseSuccess<T>
{
	/**
	 * Passes requestId up so handlers can match this to its request.
	 */
	public GoogleTokenSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

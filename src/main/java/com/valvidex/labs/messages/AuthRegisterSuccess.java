package com.valvidex.labs.messages;

/**
 * Network response has arrived and parsed, for register login request
 *
 */
public class AuthRegisterSuccess<T> extends BaseSuccess<T>
{
	/**
	 * Passes requestId up so handlers can match this to its request.
	 */
	public AuthRegisterSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

package com.valvidex.labs.messages;

/**Network response has arrived and parsed, for a Search list request*/
public class SearchSuccess<T> extends BaseSuccess<T>
{
	/**
	 * Passes requestId up so handlers can match this to its request.
	 */
	@SuppressWarnings("unused")
	public SearchSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

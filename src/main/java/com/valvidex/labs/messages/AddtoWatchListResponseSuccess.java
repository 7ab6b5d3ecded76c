/*
 * Pairs an add-to-watch-list response with the id of its request.
 */
package com.valvidex.labs.messages;

public class AddtoWatchListResponseSuccess<T> extends BaseSuccess<T>
{
	public AddtoWatchListResponseSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

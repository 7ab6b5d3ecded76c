/*
 * Pairs a remove-from-watch-list response with the id of its request.
 */
package com.valvidex.labs.messages;

public class RmfromWatchListResponseSuccess<T> extends BaseSuccess<T> 
{
	public RmfromWatchListResponseSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

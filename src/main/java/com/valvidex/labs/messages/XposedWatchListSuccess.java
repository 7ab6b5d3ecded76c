/*
 * Pairs an Xposed watch list response with its request id.
 */
package com.valvidex.labs.messages;

public class XposedWatchListSuccess<T> extends BaseSuccess<T> 
{
	public XposedWatchListSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

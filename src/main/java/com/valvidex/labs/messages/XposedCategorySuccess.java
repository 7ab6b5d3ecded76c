/*
 * Pairs an Xposed category response with the id of its request.
 */
package com.valvidex.labs.messages;

public class XposedCategorySuccess<T> extends BaseSuccess<T>
{
	@SuppressWarnings("unused")
	public XposedCategorySuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

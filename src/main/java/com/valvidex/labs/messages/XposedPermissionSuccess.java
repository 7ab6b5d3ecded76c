/*
 * Pairs an Xposed permission response with the id of its request.
 */
package com.valvidex.labs.messages;

public class XposedPermissionSuccess<T> extends BaseSuccess<T>
{
	@SuppressWarnings("unused")
	public XposedPermissionSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

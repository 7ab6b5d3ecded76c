package com.valvidex.labs.messages;

/**Items downloaded and parsed, for a DownloadIds request */
public class DownloadedXposedListSuccess<T> extends BaseSuccess<T> 
{
	/**
	 * Passes requestId up so handlers can match this to its request.
	 */
	@SuppressWarnings("unused")
	public DownloadedXposedListSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

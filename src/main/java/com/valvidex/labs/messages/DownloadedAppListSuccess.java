package com.valvidex.labs.messages;

/**Items downloaded and parsed, for a DownloadIds request */
public class DownloadedAppListSuccess<T> extends BaseSuccess<T> 
{
	/**
	 * Passes requestId up so handlers can match this to its request.
	 */
	@SuppressWarnings("unused")
	public DownloadedAppListSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

package com.valvidex.labs.messages;

/**Network response has arrived and parsed, for the download file request*/
public class DownloadUrlSuccess<T> extends BaseSuccess<T>
{
    /**
     * Passes requestId up so handlers can match this to its request.
     */
    @SuppressWarnings("unused")
    public DownloadUrlSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}

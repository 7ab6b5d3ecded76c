/*
 * Describes a failed Volley request by its request id, tab type, simple class name, URL and
 * VolleyError. toString prints only the error for connection errors, missing responses or statuses
 * up to 401, and otherwise adds the network response.
 */
package com.valvidex.labs.messages;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

/**Our request failed for some reason (related to error)*/
public class VolleyRequestFailed
{
	public VolleyError error;

    //the id of the request that failed
    public int requestId;
	
	public int tabType;

    public String simpleClass, url;
	
	public VolleyRequestFailed(int requestId, int tabType, String simpleClass, VolleyError error, String url)
	{
        this.requestId = requestId;
		this.error = error;
		this.tabType = tabType;
        this.simpleClass = simpleClass;
        this.url = url;
    }
	
	@Override
	public String toString()
	{
		// error must be non-null here; a 404 prints both parts, a 401 only the error.
		if (error instanceof NoConnectionError || error.networkResponse == null || error.networkResponse.statusCode <= 401)
			return error+"";
		
		return "networkResponse=="+error.networkResponse +" | error=="+error;
	}
}

/*
 * Turns a failed Volley request into a VolleyRequestFailed event on the shared event bus. The
 * event carries the request id, tab type, class name and URL fixed at construction, so subscribers
 * can tell which request failed.
 */
package com.valvidex.labs.otto;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvidex.labs.Hub;
import com.valvidex.labs.messages.VolleyRequestFailed;

public class OttoErrorListener implements Response.ErrorListener{
    public int RequestId;
    public String SimpleClass;
    public int TabType;
    public String Url;

    public OttoErrorListener(int requestId, int tabType, String simpleClass, String url){
        RequestId = requestId;
        TabType = tabType;
        SimpleClass = simpleClass;
        Url = url;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
         VolleyRequestFailed requestFailed = new VolleyRequestFailed(RequestId, TabType,SimpleClass,volleyError,Url);
        Hub.getEventBus().post(requestFailed);
    }
}

package com.valvidex.labs.otto;

import android.net.Uri;

import com.android.volley.Request;
import com.valvidex.labs.Hub;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OttoGsonRequestHelper<T> {
    int requestId;

    /** The API base: the labs.api setting, the store's host by default. */
    public static String apiBase() {
        return System.getProperty("labs.api", "https://labs-lb.xda-developers.com");
    }

    /**
     * Builds and enqueues the request right away; callers match later bus events against
     * getRequestId().
     */
    public OttoGsonRequestHelper(String url, Class<T> clazz, int method, Map<String, String> params) {
        Map<String, String> headers = new HashMap<String, String>();
        // Every request carries the bearer token as read at construction time.
        headers.put("Authorization", "Bearer " + Hub.getAccessToken());

        String xdaLabsApi = apiBase();
        // Callers pass only the path, which is appended to the base URL.
        url = xdaLabsApi + url;
        // GET requests carry their params in the query string
        if ((method == Request.Method.GET)&&(params.size()>0)) {
            Iterator<String> it = params.keySet().iterator();
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            while (it.hasNext()) {
                String key = it.next();
                String value = params.get(key);
                uriBuilder.appendQueryParameter(key,value);
            }
            url = uriBuilder.build().toString();
        }

      // For GET the params were already folded into the URL; they are still passed on unchanged.
      OttoGsonRequest<T> request = new OttoGsonRequest<>(url,clazz,headers,method,params);
        Hub.getVolleyRequestQueue().add(request);
        // Read the id after construction, since OttoGsonRequest assigns it from the shared
        // counter.
        requestId = request.requestId;
    }

    public int getRequestId(){
        return requestId;
    }

    public OttoGsonRequestHelper(String url, Class<T> clazz) {
        this(url,clazz,Request.Method.GET,new HashMap<String, String>());
    }
}

/*
 * Adds a numeric request id to GsonRequest. Each constructor builds a success listener and an
 * error listener that carry the same id, so bus events can be matched back to the request.
 */
package com.valvidex.labs.otto;

import com.valvidex.labs.Utils;
import com.valvidex.labs.volleyextensions.GsonRequest;

import java.util.Map;

public class OttoGsonRequest<T> extends GsonRequest<T>{
    /**
     * Shared by every instance. It starts at 1 and goes up by one for each request built.
     */
    private static int idCounter = 1;
    public int requestId;

    public OttoGsonRequest(String url, Class<T> clazz, Map<String, String> headers, int method, Map<String, String> params) {
        super(url, clazz, headers, method, params, new OttoSuccessListener(idCounter), new OttoErrorListener(idCounter, Utils.getTabType(clazz),clazz.getSimpleName(),url));
        // Both listeners received idCounter before it is incremented, so requestId equals the id
        // inside their posted events.
        requestId = idCounter;
        idCounter += 1;
    }

    public OttoGsonRequest(String url, Class<T> clazz) {
        super(url, clazz, new OttoSuccessListener(idCounter), new OttoErrorListener(idCounter, Utils.getTabType(clazz),clazz.getSimpleName(),url));
        requestId = idCounter;
        idCounter += 1;
    }
}

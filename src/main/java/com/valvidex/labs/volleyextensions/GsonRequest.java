/*
 * Wraps a Volley request so that a successful response body is decoded by Gson into a
 * caller-supplied class and handed to a listener. Volley calls getHeaders and getParams while
 * building the outgoing request, then parseNetworkResponse with the raw bytes, and finally
 * deliverResponse with the decoded object. A body that cannot be decoded becomes a ParseError, so
 * the error listener is called instead.
 */
package com.valvidex.labs.volleyextensions;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that parses the response body with Gson into the given class (array classes
 * included). Headers are sent as given; params go into the body of POST and PUT requests.
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers, int method, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.params = params;
        this.listener = listener;
    }

    /**
     * A GET with no headers and no params.
     */
    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(url, clazz, null, Method.GET, null, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null headers map falls back to the base class's headers, so callers never receive null
        // from this method.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // May be null; Volley's default getBody then encodes no form body, so a POST or PUT built
        // through the short constructor goes out empty.
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and defaults to UTF-8 when none is
            // named, so a header of "application/json; charset=ISO-8859-1" decodes as Latin-1.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache entry built from the response headers lets Volley's cache keep and
            // revalidate this result.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Raised when the server names a charset the platform does not know.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // Covers malformed JSON and JSON whose shape does not match clazz.
            return Response.error(new ParseError(e));
        }
    }
}

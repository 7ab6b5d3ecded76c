/*
 * Runs Volley requests through OkHttp. For each call it derives a client from
 * RetrofitClient.createHttpClient() with the connect, read and write timeouts all set to the
 * request's own timeout. It then copies the URL, headers, method and body across and executes the
 * call synchronously. OkHttp's status, headers and body stream are turned into Volley's
 * HttpResponse.
 */
package com.valvidex.labs.volleyextensions;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.valvidex.labs.one.api.retrofit.RetrofitClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley HTTP stack that runs each request on the shared OkHttp client, with the request's own
 * timeout.
 */
public class OkHttpStack extends BaseHttpStack {

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();
        // newBuilder leaves the client returned by createHttpClient unchanged, so these timeouts
        // apply only to this call's copy.
        OkHttpClient client = RetrofitClient.createHttpClient().newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        // builder.header replaces any earlier value with the same name, so on a clash the value
        // from additionalHeaders wins over the request's own header.
        for (Map.Entry<String, String> h : additionalHeaders.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }

        // Only GET, DELETE, POST and PUT are mapped; any other Volley method code reaches the
        // default branch and fails before a network call is made.
        switch (request.getMethod()) {
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(body(request));
                break;
            case Request.Method.PUT:
                builder.put(body(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }

        // Blocks the calling thread until the response headers arrive; an IOException from the
        // connection propagates to the caller unchanged.
        Response response = client.newCall(builder.build()).execute();

        List<Header> headers = new ArrayList<>();
        Headers responseHeaders = response.headers();
        // Walking the headers by index keeps repeated names, such as several Set-Cookie lines, as
        // separate entries instead of merging them.
        for (int i = 0; i < responseHeaders.size(); i++) {
            headers.add(new Header(responseHeaders.name(i), responseHeaders.value(i)));
        }

        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return new HttpResponse(response.code(), headers);
        }
        // OkHttp reports -1 as the content length when it is unknown, for example with chunked
        // encoding, and that value is passed on as is.
        return new HttpResponse(response.code(), headers, (int) responseBody.contentLength(), responseBody.byteStream());
    }

    private static RequestBody body(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        // A request whose getBody returns null still sends an empty body, because OkHttp's post
        // and put need a non-null RequestBody.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body != null ? body : new byte[0]);
    }
}

package com.valvidex.labs.one.api.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttp client that the image loader, the Volley stack and the forum clients share,
 * so they share its connection pool.
 */
public class RetrofitClient {
    private static OkHttpClient sHttpClient;

    /**
     * Synchronized so that concurrent first callers build only one client. Every later call
     * returns that same instance with its timeouts.
     */
    public static synchronized OkHttpClient createHttpClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sHttpClient;
    }
}

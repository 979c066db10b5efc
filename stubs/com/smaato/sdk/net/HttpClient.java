// Stand-in for Smaato's HttpClient (not served): runs requests through the given OkHttp client.
package com.smaato.sdk.net;

import java.io.IOException;

import okhttp3.OkHttpClient;

public final class HttpClient implements Call.Factory {
    private final OkHttpClient client;

    public HttpClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Call newCall(Request request) {
        return () -> {
            okhttp3.Response response = client.newCall(new okhttp3.Request.Builder().url(request.uri().toString()).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            return new Response(response.body().byteStream(), new Headers(response.headers().toMultimap()), response);
        };
    }
}

// Stand-in for Smaato's net Response (not served): the body stream and headers, closed with the call.
package com.smaato.sdk.net;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class Response implements AutoCloseable {
    private final InputStream source;
    private final Headers headers;
    private final Closeable connection;

    public Response(InputStream source, Headers headers, Closeable connection) {
        this.source = source;
        this.headers = headers;
        this.connection = connection;
    }

    public Body body() {
        return () -> source;
    }

    public Headers headers() {
        return headers;
    }

    @Override
    public void close() throws IOException {
        connection.close();
    }

    public interface Body {
        InputStream source();
    }
}

/*
 * Wraps another request body and gzip-compresses it while OkHttp writes it, keeping the inner
 * content type. The length is reported as -1 because the compressed size is only known after
 * writing.
 */
package app.server.api;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestBody extends RequestBody {
    public final RequestBody body;

    public final ReportClient.GzipInterceptor interceptor;

    public GzipRequestBody(ReportClient.GzipInterceptor interceptor, RequestBody body) {
        this.interceptor = interceptor;
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return -1; // We don't know the compressed length in advance!
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        body.writeTo(gzipSink);
        // Closing the gzip sink finishes the gzip stream by writing its trailer; without it the
        // server would receive a truncated body.
        gzipSink.close();
    }
}

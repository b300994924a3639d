/*
 * Provides a shared OkHttp client for report traffic through getInstance. Every request on that
 * client first passes GzipInterceptor, which compresses any body not already encoded. It then
 * passes LoggingInterceptor, which logs the outgoing URL and headers, and then the response
 * headers with the elapsed time. The response travels back through the interceptors in reverse
 * order.
 */
package app.server.api;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import app.utils.LogUtil;

public class ReportClient {

    public static final String TAG = "SHWReport";

    /**
     * The holder class is only initialized on the first call, so the instance is built lazily, and
     * the JVM's class initialization makes that creation happen once across threads.
     */
    public static ReportClient getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        public static ReportClient instance = new ReportClient();
    }

    /**
     * Reads may wait up to 5 seconds, and writes and connects up to 10. Interceptors run in the
     * order added, so the logger sees the request after gzip has set Content-Encoding and swapped
     * the body.
     */
    public OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipInterceptor())
                .addInterceptor(new LoggingInterceptor())
                .build();

    public OkHttpClient getClient() { return client; }

    public ReportClient() {}

    /**
     * Measures wall time around the rest of the chain with nanoTime; dividing by 1e6 turns
     * nanoseconds into milliseconds, so 12,345,678 ns logs as 12.3ms. An exception from proceed
     * passes straight through with no response line logged.
     */
    private static class LoggingInterceptor implements okhttp3.Interceptor {
        @Override public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            LogUtil.d(TAG, String.format("****** Request: %s\n%s",
                    request.url(), request.headers()));
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();
            LogUtil.d(TAG, String.format("****** Response: %s in %.1fms\n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));

            return response;
        }
    }

    public final static String CERTIFICATE_PEM = "-----BEGIN CERTIFICATE-----\n" +
            "MIIDZzCCAk+gAwIBAgIEWPynrTANBgkqhkiG9w0BAQsFADBkMQ0wCwYDVQQGEwR4\n" +
            "aHp5MQ0wCwYDVQQIEwR4aHp5MQ0wCwYDVQQHEwR4aHp5MQ0wCwYDVQQKEwR4aHp5\n" +
            "MQ0wCwYDVQQLEwR4aHp5MRcwFQYDVQQDEw4xMjAuMjcuMjE4LjIzMzAeFw0xNzA1\n" +
            "MjgwNDU3MDdaFw0xNzA4MjYwNDU3MDdaMGQxDTALBgNVBAYTBHhoenkxDTALBgNV\n" +
            "BAgTBHhoenkxDTALBgNVBAcTBHhoenkxDTALBgNVBAoTBHhoenkxDTALBgNVBAsT\n" +
            "BHhoenkxFzAVBgNVBAMTDjEyMC4yNy4yMTguMjMzMIIBIjANBgkqhkiG9w0BAQEF\n" +
            "AAOCAQ8AMIIBCgKCAQEAlBoQcDV0vSW9XCMZWe8vBOjK+x5J2OWB7XN2rHFJ4VXs\n" +
            "oOQvUd55QE5khWG/D/tUKF5j3RwCFWfD9bgJan2CkWp0chrPQCjYQUCMeQRO1agT\n" +
            "U09Da99DYyerRNFBeHk6wmsjCIbBDky5swmeyxfjODYF0FyGbz1dzLZ50mS+uVY2\n" +
            "YvxAV3nuyD3LFjMvaGX2iIvBPa40M0BiKSNYQqXnP31GfpbGmRq/lGEt+0IoiQRB\n" +
            "QqW5BNr7vnlgwAvMH5bb4xkv3PRN369DjCoPAAoLMuHWaz1X+EPmBdBEqkoQ9wNy\n" +
            "BRsVR+DpnWy7WK5M7icKXGpn4J4Gk+t80iJLJWdDxwIDAQABoyEwHzAdBgNVHQ4E\n" +
            "FgQUkgjKXRyYKwx0TA9raN8vnYDkODowDQYJKoZIhvcNAQELBQADggEBAD+zrWeW\n" +
            "RUMqDT4vbz+GdapS0NItLTJ8aqzsICeURrpDc151tZ358PZbn4J2QOz1ut1SVaF0\n" +
            "IjtuAONlMLvJxKTaiy8NXJotRDBd5ybV7W8wjgGTfwWR8JvfMrK54ffMFXjlhNn9\n" +
            "+8ObEfXvG8A6/kIVDIflm8/skRYS71aQtSi3N/UjuVdBsXCd5iFoUdoOhDS7Os3W\n" +
            "KmFPRemMhRsz9BnNCLRhRJbXD7VnxWl3Vgz/H3P/TR3oLohSdC6rkb53Hp7905He\n" +
            "Z/tWKOd174uB+BowcCpqmHuWn3iFyfTJ4p1hEfKsMrBQNtNrPxkU0V2t7umqSsyZ\n" +
            "1eaZhETu09wG/gc=\n" +
            "-----END CERTIFICATE-----\n";

    private HostnameVerifier hostnameVerifier(){
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                return "dot.report.example".equals(hostname);
            }
        };
    }

    private SSLSocketFactory sslSocketFactory() {
        try {
            X509TrustManager trustManager = loadTrustManager(certificateStream());
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { trustManager }, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            LogUtil.e(TAG, "failed to create SSLSocketFactory", e);
            return null;
        }
    }

    private X509TrustManager loadTrustManager(InputStream certificates)
            throws GeneralSecurityException, IOException {
        CertificateFactory certFactory;
        Collection<? extends Certificate> trustedCerts;
        char[] certpass = "password".toCharArray();

        certFactory = CertificateFactory.getInstance("X.509");
        trustedCerts = certFactory.generateCertificates(certificates);

        if(trustedCerts.isEmpty()) {
            throw new GeneralSecurityException("expected non-empty set of trusted certificates");
        }

        KeyStore caKs = createKeyStore(certpass);

        int index = 0;
        for(Certificate cert : trustedCerts) {
            String certName = Integer.toString(index);
            caKs.setCertificateEntry(certName, cert);
            index++;
        }

        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(caKs, certpass);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());
        tmf.init(caKs);
        TrustManager[] tms = tmf.getTrustManagers();

        if(tms.length != 1 || !(tms[0] instanceof X509TrustManager)) {
            throw new GeneralSecurityException("Unexpected default trust managers:"
                    + Arrays.toString(tms));
        }

        return (X509TrustManager) tms[0];
    }

    private KeyStore createKeyStore(char[] certpass) throws GeneralSecurityException, IOException {
        KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());

        // empty keystore, not loaded from a file
        caKs.load(null, certpass);
        return caKs;
    }

    private InputStream certificateStream() {
        return new Buffer().writeUtf8(CERTIFICATE_PEM).inputStream();
    }

    /**
     * Rewrites each request that has a body so it is sent gzip-compressed under a
     * Content-Encoding: gzip header, keeping the original method.
     */
    static final class GzipInterceptor implements okhttp3.Interceptor {
        @Override public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // A request without a body has nothing to compress, and a request that already names a
            // Content-Encoding is left alone so its body is never compressed twice.
            if (originalRequest.body() == null ||
                    originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            // header replaces any existing value rather than adding a second one, and method keeps
            // the original verb, such as POST, while putting in the compressing body.
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzipBody(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        private RequestBody gzipBody(final RequestBody body) {
            // The returned body does no work now; compression happens only when OkHttp writes it
            // to the connection.
            return new GzipRequestBody(this, body);
        }
    }
}

/*
 * Builds the two HTTP calls the reporting layer makes, and runs each synchronously through the
 * shared client from ReportClient. The key fetch is a GET whose query carries an MD5 hash of the
 * package name joined with the manifest app key, plus the package and the device unique id. The
 * submit call AES-encrypts a caller-supplied string with a caller-supplied key and POSTs the
 * result as plain text. Each execute returns the server Response, or null when any input, hashing,
 * encryption or network step fails, after logging the reason.
 */
package app.server.api;

import android.content.Context;
import android.net.Uri;

import analytics.Constants;
import app.utils.AesUtil;
import app.utils.LogUtil;
import app.utils.ManifestMetaDataUtil;
import app.utils.Md5Util;
import app.utils.UniqueIdUtil;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ServerApis {
    public static final String TAG = "ServerApis";

    /**
     * Each call returns a fresh instance; it holds no state, so the instance can be discarded
     * after execute.
     */
    public static ApiCall keyFetchApi() { return new KeyFetchApi(); }

    public static ApiCall submitApi(String data, String encryptionKey) {
        return new SubmitApi(data, encryptionKey);
    }

    // region inner interface and api implementations

    public interface ApiCall {
        /**
         * Implementations block the calling thread until the response arrives or the call fails;
         * null signals a local or network failure rather than an HTTP status.
         */
        Response execute(Context context);
    }

    static final class KeyFetchApi implements ApiCall {

        public KeyFetchApi() {
        }

        /**
         * Parameters are appended directly after KEY_URL, so that constant has to end where a
         * query parameter can start (for example with "?"); Uri.encode percent-encodes each value.
         */
        public static String buildKeyUrl(String hash, String pkg, String uid) {
            return Constants.Urls.KEY_URL + "appkeyx=" + Uri.encode(hash) + "&pkg=" + Uri.encode(pkg) + "&uid=" + Uri.encode(uid);
        }

        @Override
        public Response execute(Context context) {
            // A missing or empty app key ends the call before any hashing or network work.
            String appKey = ManifestMetaDataUtil.getMetaData(context, "SHWANALYTICS_APPKEY");
            if (appKey == null || appKey.length() <= 0) {
                return null;
            }
            String packageName = context.getPackageName();
            String hash;
            try {
                // The hash input is the package name followed directly by the key, so package
                // "com.x" with key "abc" hashes "com.xabc".
                hash = Md5Util.md5(packageName + appKey);
            } catch (NoSuchAlgorithmException e) {
                LogUtil.error(TAG, "KeyFetchApi: failed to make hash for appKey", e);
                return null;
            }
            String uniqueId = UniqueIdUtil.get(context);
            if (uniqueId == null || uniqueId.length() <= 0) {
                LogUtil.error(TAG, "KeyFetchApi: unable to obtain uniqueId for this device");
                return null;
            }

            Request request = new Request.Builder()
                    .get()
                    .url(buildKeyUrl(hash, packageName, uniqueId))
                    .build();
            Call call = ReportClient.getInstance().getClient().newCall(request);
            try {
                // Any HTTP status, including errors, comes back as a Response; only an IOException
                // turns into null.
                return call.execute();
            } catch (IOException e) {
                LogUtil.error(TAG, "KeyFetchApi: query key failed", e);
                return null;
            }
        }
    }

    static final class SubmitApi implements ApiCall {
        /**
         * The charset in this type also decides how RequestBody.create encodes the string body,
         * here UTF-8.
         */
        public static final MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");

        public final String data;
        public final String encryptionKey;

        public SubmitApi(String data, String encryptionKey) {
            this.data = data;
            this.encryptionKey = encryptionKey;
        }

        public static String buildSubmitUrl(String uid, String pkg) {
            // "type=1" is fixed for every submission; only uid and pkg vary and are
            // percent-encoded.
            return Constants.Urls.SUBMIT_URL + "type=1&uid=" + Uri.encode(uid) + "&pkg=" + Uri.encode(pkg);
        }

        @Override
        public Response execute(Context context) {
            String uniqueId = UniqueIdUtil.get(context);
            if (uniqueId == null || uniqueId.length() <= 0) {
                LogUtil.error(TAG, "SubmitApi: unable to obtain uniqueId for this device");
                return null;
            }

            String encryptedContent;
            try {
                // The key comes from the caller unchanged; encryption errors stop the submission
                // before a request is built.
                encryptedContent = AesUtil.encryptAes(encryptionKey, data);
            } catch (AesUtil.CryptoException e) {
                LogUtil.error(TAG, "SubmitApi: failed to encrypt data", e);
                return null;
            }

            // An empty ciphertext is treated like a failure so no empty body is ever posted.
            if (null == encryptedContent || encryptedContent.length() <= 0) {
                LogUtil.error(TAG, "SubmitApi: encryption result is empty string");
                return null;
            }

            String packageName = context.getPackageName();
            RequestBody requestBody = RequestBody.create(mediaType, encryptedContent);
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(buildSubmitUrl(uniqueId, packageName))
                    .build();

            Call call = ReportClient.getInstance().getClient().newCall(request);
            try {
                return call.execute();
            } catch (IOException e) {
                LogUtil.error(TAG, "SubmitApi: submit content failed", e);
                return null;
            }
        }
    }

    //endregion
}

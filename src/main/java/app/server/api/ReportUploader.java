/*
 * Sends report data to the server: uploadAll drains the prioritized sink's files and then the
 * normal sink's, and reportGreenChannel posts a single record at once. Both need a key from
 * AesKeyStore, which currentKey fetches from the server when none is stored, and every submission
 * carries it through ServerApis. The JSON reply's code decides the next step: success deletes an
 * uploaded file, key-related codes fetch a new key, and some codes stop the run. Rate-limit fields
 * in replies feed RateLimiter, which uploadAll checks first, and ReportState marks a run as active
 * so an overlapping uploadAll returns early.
 */
package app.server.api;

import android.content.Context;
import android.text.TextUtils;

import analytics.SinkProtocols;

import app.report.ReportBroadcasts;
import app.report.ReportState;
import app.utils.LogUtil;
import com.galnetra.magic.liveModule.utils.NetWorkUtilKt;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * it's like an endpoint adapter
 */
public class ReportUploader {

    public static final String TAG = "SHWReport";

    public final Context mContext;

    /**
     * RateLimiter and the key store share the private "zyanalytics" preferences file.
     */
    public final RateLimiter rateLimiter;

    public final AesKeyStore keyStore;

    public ReportUploader(Context context) {
        mContext = context;
        rateLimiter = new RateLimiter(context);
        keyStore = new AesKeyStore(context);
    }

    /**
     * Counts each non-success outcome in submission and resets it on success, so replies 201, 201,
     * 1 leave it at 1, 2, then 0. Returns false only for codes 102 and 301, which keeps uploadAll
     * from going on to normal files. When no key can be obtained it returns true without sending
     * anything.
     */
    private boolean submitFiles(Collection<File> files) {
        String key = currentKey();
        if (TextUtils.isEmpty(key)) {
            return true;
        }

        JSONObject response;
        int feedback;
        long resetAt;
        int submission = 0;

        // The cap counts failures since the last success, not files: any number of files can go
        // out while successes keep resetting the count. Entries that are not regular files are
        // skipped without counting.
        for (Iterator<File> iter = files.iterator();
             iter.hasNext() && submission < 10; ) {
            File f = iter.next();
            if (!f.isFile())
                continue;
            try {
                response = postSubmission(FileUtils.readFileToString(f, Charsets.UTF_8), key);
                // A null reply comes from no response, an HTTP status other than 200 or 503, or an
                // empty body; it counts as a failed attempt and the file stays for a later run.
                if (response == null) { // the reason is already logged
                    ++submission;
                    continue;
                }

                feedback = response.getInt("code");
                resetAt = -1;

                // update rate limit with success status
                try {
                    // Both fields are read before the code check, so a reply missing either one
                    // skips the rate-limit update but is still handled by its code below; only
                    // code 1 updates the limit.
                    int rlReamin = response.getInt("ubd-ratelimit-remain");
                    long rlReset = response.getLong("ubd-ratelimit-reset");
                    if (feedback == 1) {
                        resetAt = rateLimiter.updateLimit(rlReset, rlReamin);
                    }
                } catch (JSONException e) {
                    LogUtil.w(TAG, "unable to parse RL_REMAIN or RL_RESET from response");
                }

                LogUtil.d(TAG, "returned submit bizCode = " + feedback);

                // These codes trigger a fresh key request, and the new key is used for the
                // remaining files; if none comes back the loop stops and the method still returns
                // true.
                if (feedback == 202 || feedback == 101 || feedback == 103) {
                    ++submission;
                    key = fetchKey();
                    if (TextUtils.isEmpty(key)) {
                        break;
                    }
                } else if (feedback == 201) {
                    // The file gets a JSON-error broadcast, stays on disk, and the attempt counts
                    // as failed.
                    ReportBroadcasts.sendJsonError(mContext, f);
                    ++submission;
                } else if (feedback == 1) { // if success
                    FileUtils.deleteQuietly(f);
                    // Removing through the iterator keeps the caller's collection in step with the
                    // deleted file, so that collection must support removal.
                    iter.remove();
                    // a successful submission restarts the attempt count
                    submission = 0;
                } else if (feedback == 102) {
                    if (resetAt > 0) {
                        ReportBroadcasts.sendNextSchedule(mContext, resetAt);
                    }
                    return false;
                } else if (feedback == 301) {
                    return false;
                } else {
                    ++submission;
                }
            } catch (IOException e) {
                // Reading the file or sending the request can throw; either way the file gets an
                // IO-error broadcast and the attempt counts as failed.
                LogUtil.e(TAG, "IOException when reporting " + f.getPath(), e);
                ReportBroadcasts.sendIoError(mContext, f);
                ++submission;
            } catch (JSONException e) {
                LogUtil.e(TAG, "unable to parse CODE from response", e);
                ++submission;
            }
        }

        return true;
    }
	
    /**
     * A null or empty listing counts as done, so uploadAll goes on to the next sink.
     */
    private boolean submitBatch(SinkProtocols.Sink sink) {
        Collection<File> files = sink.listBulletFiles();
        if (files == null || files.size() <= 0) return true;

        return submitFiles(files);
    }

    /**
     * @return null for failure and otherwise a json object
     */
    private JSONObject postSubmission(String content, String key)
            throws IOException, JSONException {
        // The call runs synchronously, and the finally block closes the response after its body
        // has been read into a string, so callers only see the parsed object.
        Response response = ServerApis.submitApi(content, key).execute(mContext);

        try {
            if (response == null) {
                LogUtil.e(TAG, "Submission response: null response from server, timeout?");
                return null;
            } else if (!(response.code() == 200 ||
                    response.code() == 503)) {
                LogUtil.w(TAG, "Submission response: HTTP code is " + response.code());
                return null;
            } else if (response.body() == null) {
                LogUtil.e(TAG, "Submission response: empty body");
                return null;
            }

            // A body that is not a JSON object throws JSONException, which callers count as a
            // failed attempt.
            return new JSONObject(response.body().string());
        } finally {
            if (response != null) response.close();
        }
    }
	
    /**
     * Returns the stored key only when the server reports code 1; any other code or a null code
     * yields null even if a key was saved. On code 1 the value is read from the store, so it is
     * the key just saved or, if the reply's key was empty, the previous one.
     */
    private String fetchKey() {
        Integer i = fetchKeyCode();
        if (i == null) return null;
        if (i != 1) return null;
        return keyStore.get();
    }

    /**
     * Returns the server's JSON code, 301 for an HTTP 503, or null when there is no response or
     * body, or the body cannot be read or parsed. Along the way it saves any non-empty key and
     * updates the rate limit whenever both fields are present, whatever the code.
     */
    private Integer fetchKeyCode() {
        Response response = ServerApis.keyFetchApi().execute(mContext);

        if (response == null) {
            LogUtil.e(TAG, "Key response: is null");
            return null;
        }

        if (response.code() == 503) {
            response.close();
            // An HTTP 503 is reported as code 301 without reading the body.
            return 301;
        }

        if (response.body() == null) {
            LogUtil.e(TAG, "Key response: response doesn't have body");
            return null;
        }

        JSONObject jsonResponse = null;

        try {
            jsonResponse = new JSONObject(response.body().string());

            int code = jsonResponse.getInt("code");
            String key = null;
            // getJSONObject and getString throw when their field is missing, which ends in the
            // JSON catch below and returns null.
            JSONObject data = jsonResponse.getJSONObject("data");
            if (data != null) {
                key = data.getString("key");
            }

            // update rate limit with success status
            try {
                int rlReamin = jsonResponse.getInt("ubd-ratelimit-remain");
                long rlReset = jsonResponse.getLong("ubd-ratelimit-reset");
                rateLimiter.updateLimit(rlReset, rlReamin);
            } catch (JSONException e) {
                LogUtil.w(TAG, "unable to parse RL_REMAIN or RL_RESET from response");
            }

            // An empty or missing key leaves any stored key in place.
            if (key != null && key.length() > 0) {
                keyStore.save(key);
            }

            return code;
        } catch (IOException e) {
            LogUtil.e(TAG, "Key response: read from response body failed", e);
        } catch (JSONException e) {
            LogUtil.e(TAG, "Key response: read json failed", e);
        } finally {
            response.close();
        }

        return null;
    }

    /**
     * @return true if the record is successfully submitted to server
     */
    private boolean submitGreenChannel(String content, boolean retry) {
        String key = currentKey();
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        JSONObject response;
        int feedback;
        long resetAt = -1;

        try {
            response = postSubmission(content, key);

            if (response == null)
                return false;

            feedback = response.getInt("code");

            // update rate limit with success status
            try {
                int rlReamin = response.getInt("ubd-ratelimit-remain");
                long rlReset = response.getLong("ubd-ratelimit-reset");
                if (feedback == 1) {
                    resetAt = rateLimiter.updateLimit(rlReset, rlReamin);
                }
            } catch (JSONException e) {
                LogUtil.w(TAG, "unable to parse RL_REMAIN or RL_RESET from response");
            }

        } catch (IOException e) {
            LogUtil.e(TAG, "IOException in green channel reporting", e);
            return false;
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException in parsing server response body in green channel", e);
            return false;
        }

        // Code 1 reports true, and so does a resubmission that succeeds with a new key.
        if (feedback == 1) {
            LogUtil.d(TAG, "gcchannel reporting succeeded");
            return true;
        } else if (feedback == 202 || feedback == 101) {
            // when retrying is allowed, re-fetch the key and submit
            // once more if it has changed
            if (retry) {
                String newKey = fetchKey();
                if (TextUtils.isEmpty(newKey)) {
                    return false;
                }

                // self-call when key has been changed
                if (!key.equals(newKey)) {
                    return submitGreenChannel(content, false);
                }
            }
        } else if (feedback == 102) {
            if (resetAt > 0) {
                ReportBroadcasts.sendNextSchedule(mContext, resetAt);
            }
            return false;
        }

        return false;
    }

    /**
     * Reads the stored key and, if it is null or empty, asks the server once and reads the store
     * again. The result can still be null or empty, which both submit paths treat as having no
     * key.
     */
    public String currentKey() {
        String key = keyStore.get();
        if (key == null || key.length() <= 0) {
            fetchKeyCode();
            key = keyStore.get();
        }
        return key;
    }

    /**
     * @return true if the record is successfully submitted to server
     */
    public boolean reportGreenChannel(String content) {
        // Without a connection the record is not sent and false is returned, the same as for a
        // failed submission.
        if (!NetWorkUtilKt.isNetworkConnected(mContext)) {
            LogUtil.d(TAG, "no network available, skip reporting this time");
            return false;
        }

        return submitGreenChannel(content, true);
    }

    /**
     * The checks run in order: network, rate limit, then the running state. Inside the limit
     * window tryAcquire uses up one remaining call even when the run then stops because another
     * upload is active.
     */
    public void uploadAll(boolean prior) {
        if (!NetWorkUtilKt.isNetworkConnected(mContext)) {
            LogUtil.d(TAG, "no network available, skip reporting this time");
            return;
        }

        if (!rateLimiter.tryAcquire()) {
            LogUtil.w(TAG, "rateLimit has been ran out");
            return;
        }

        // The state is set to UPLOADING before any sink is read and set to UPLOAD_FINISHED at the
        // end, so a second call made while this one runs returns here.
        if (ReportState.getInstance().getState() == ReportState.UploadState.UPLOADING) {
            LogUtil.w(TAG, "now is uploading");
            return;// return when is uploading
        } else {
            ReportState.getInstance().setState(ReportState.UploadState.UPLOADING);
        }

        Map<SinkProtocols.SinkLevel, SinkProtocols.Sink> sinks = SinkProtocols.get();
        // Prioritized files always go first, whatever the value of prior.
        boolean goOn = submitBatch(sinks.get(SinkProtocols.SinkLevel.PRIORITIZED));

        // A prior upload sends only the prioritised sink; otherwise normal files follow after it,
        // unless the server stopped the batch (102 or 301).
        if (!prior && goOn) {
            submitBatch(sinks.get(SinkProtocols.SinkLevel.NORMAL));
        }

        ReportState.getInstance().setState(ReportState.UploadState.UPLOAD_FINISHED);
    }

}

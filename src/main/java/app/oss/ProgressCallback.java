/*
 * Forwards resumable-upload progress from the OSS SDK to the handler, which turns the current and
 * total byte counts into an onProgress event for the session bound at construction.
 */
package app.oss;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;

    public final class ProgressCallback<T> implements OSSProgressCallback<ResumableUploadRequest> {
        @Override
        public final void onProgress(ResumableUploadRequest o, long current, long total) {
            handler.setProgress(current ,total, model);
        }

    private final OssClientHandler handler;
    private final UploadSession model;

    ProgressCallback(OssClientHandler handler, UploadSession model) {
        this.handler = handler;
        this.model = model;
    }
}

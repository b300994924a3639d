/*
 * Progress listener for one PutObjectRequest; it passes each current and total byte count to
 * OssClientHandler.setProgress along with the session it was built for.
 */
package app.oss;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public final class UploadProgressCallback<T> implements OSSProgressCallback<PutObjectRequest> {
    public final UploadSession session;
    public final OssClientHandler handler;

    @Override // com.alibaba.sdk.android.oss.callback.OSSProgressCallback
    public final void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
        this.handler.setProgress(currentSize, totalSize, this.session);
    }

    public UploadProgressCallback(OssClientHandler ossClientHandler, UploadSession uploadSession) {
        this.handler = ossClientHandler;
        this.session = uploadSession;
    }
}

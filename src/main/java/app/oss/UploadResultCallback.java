/*
 * Completion listener for one put request that sends the outcome to OssClientHandler. A failure
 * passes the session and both exception slots to setUploadFail. A success logs under the handler's
 * tag and passes only the session to setUploadSuccess.
 */
package app.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.jetbrains.annotations.Nullable;

public final class UploadResultCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    public final UploadSession session;
    public final OssClientHandler handler;

    public UploadResultCallback(OssClientHandler ossClientHandler, UploadSession uploadSession) {
        this.handler = ossClientHandler;
        this.session = uploadSession;
    }

    @Override
    public void onFailure(@Nullable PutObjectRequest putObjectRequest, @Nullable ClientException clientException, @Nullable ServiceException serviceException) {
        this.handler.setUploadFail(this.session, clientException, serviceException);
    }

    @Override
    public void onSuccess(@Nullable PutObjectRequest putObjectRequest, @Nullable PutObjectResult putObjectResult) {
        Log.i(this.handler.getTag(), "onSuccess2");
        this.handler.setUploadSuccess(this.session);
    }
}

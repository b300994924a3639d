/*
 * Receives the OSS SDK's completion result for a resumable upload started by resumeUpload and
 * passes it to the handler together with the session bound at construction.
 */
package app.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import org.jetbrains.annotations.Nullable;

    /** OSS 回调执行 */
    public final class UploadCompletedCallback implements OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {

    @Override
    public void onSuccess(@Nullable ResumableUploadRequest request,@Nullable ResumableUploadResult result) {
        Log.i(handler.getTag(), "onSuccess2");
        // Success reports only the session's fileId; the request and result objects are not read.
        handler.setUploadSuccess(model);
    }


    @Override
    public void onFailure(@Nullable ResumableUploadRequest request,@Nullable ClientException clientException,@Nullable ServiceException serviceException) {
        // Both exceptions are passed on unchanged; setUploadFail formats their messages, flags
        // cancellation from the client exception and drops the session from ossMap.
        handler.setUploadFail(model,clientException,serviceException);
    }

    private final OssClientHandler handler;
    private final UploadSession model;

    UploadCompletedCallback(OssClientHandler handler, UploadSession model) {
        this.handler = handler;
        this.model = model;
    }


}

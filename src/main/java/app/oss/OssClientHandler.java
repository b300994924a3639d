/*
 * Runs Alibaba Cloud OSS uploads for a Flutter plugin and keeps one UploadSession per
 * caller-chosen id in ossMap. init builds an STS-credentialed OSSClient for a session, stores the
 * session and opens an event channel for that id. upload and resumeUpload look the session up by
 * id, start an async put or resumable upload, and save the returned task so the cancel methods can
 * stop it. SDK callbacks come back through setProgress, setUploadSuccess and setUploadFail, which
 * build event maps and post tasks to the plugin's handler to reach the Dart sink. A failure
 * removes the session, so init must run again before that id can upload.
 */
package app.oss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OssClientHandler {

    @Nullable
    public static Context mContext;
    /**
     * Volatile so the double-checked locking in Companion.getInstance never hands out a partly
     * built handler.
     */
    public static volatile OssClientHandler instance;
    public static final Companion Companion = new Companion();

    public OssClientHandler(Context context) {
        this.context = context;
    }

    @NotNull
    public final String TAG = "OssClientHandler";

    /**
     * Context given at construction; resumeUpload uses it to place breakpoint records under the
     * app's files directory.
     */
    public final Context context;

    @NotNull
    public final String getTag(){
        return this.TAG;
    }

    /** 存储ossModel列表 以便进行 ossClient 重用*/
    public ConcurrentHashMap<String ,UploadSession> ossMap = new ConcurrentHashMap<>();


    /**
     * Calling this again with an id already in ossMap replaces the stored session with the new
     * one, and the task held by the old session is not cancelled here.
     */
    public final boolean init(@NotNull UploadSession ossModel, @NotNull BinaryMessenger messenger){
        Log.i(TAG, "init");


        final OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossModel.getAccessKeyId(),ossModel.getAccessKeySecret(),ossModel.getSecurityToken());
        // The client is built with the plugin's context rather than this handler's context field.
        final OSSClient ossClient = new OSSClient(OssFlutterPlugin.Companion.getContext(),ossModel.getEndPoint(),credentialProvider);
        ossModel.setClient(ossClient);
        ossMap.put(ossModel.getId(),ossModel);

        // Dart must listen on exactly this name, ending in the session id, to receive that
        // session's events.
        final String eventChannelName = "mix.galnetra.com/Oss/UploadEvents_"+ossModel.getId();
        final EventChannel eventChannel = new EventChannel(messenger,eventChannelName);

        // The session gets its event sink only once Dart starts listening on this channel.
        final OssEventStreamHandler eventStreamHandler = new OssEventStreamHandler(this,ossModel);
        eventChannel.setStreamHandler(eventStreamHandler);
        return true;
    }

    /**
     * 取消指定 id 的上传
     */
    public final void cancelWithFileId(@NotNull String id) {
        UploadSession ossModel = ossMap.get(id);
        // An unknown id is ignored, and the session stays in ossMap after its task is cancelled.
        if(ossModel == null) return;
        OSSAsyncTask task = ossModel.getTask();
        if(task != null){
            task.cancel();
        }
    }

    /**
     * 取消所有上传
     */
    public final void cancelAll() {

        for ( Map.Entry<String, UploadSession> entry : ossMap.entrySet()) {
           UploadSession model =  entry.getValue();
            final OSSAsyncTask task = model.getTask();
            if (task != null) {
                task.cancel();
            }
        }

        // After clearing, upload and resumeUpload return early for every id until init registers
        // it again.
        ossMap.clear();
    }


    public final void resumeUpload(@NotNull String id, @NotNull String ossFileName, @NotNull String filePath, @NotNull String fileId) {
        Log.i(TAG, "resumeUpload");
        final UploadSession ossModel = ossMap.get(id);
        if(ossModel == null) {
            Log.i(TAG, "ossModel == null");
            return;
        }

        ossModel.setFileId(fileId);

        // The directory is prepended with no separator added, so "img/" plus "a.jpg" gives
        // "img/a.jpg", while "img" plus "a.jpg" would give "imga.jpg".
        if(ossModel.getUploadDir() != null){
            ossFileName = ossModel.getUploadDir()+ossFileName;
        }
        File filesDir = context.getFilesDir();
        // All resumable uploads share this one record directory, and the SDK keeps a separate
        // record for each upload inside it.
        String path = filesDir.getAbsolutePath()+"/oss_record/";
        File recordDir = new File(path);
        // 要保证目录存在，如果不存在则主动创建
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }

        // 创建断点上传请求，参数中给出断点记录文件的保存路径
        final ResumableUploadRequest request = new ResumableUploadRequest(ossModel.getBucketName(), ossFileName, filePath, path);
        // 取消时保留断点记录，以便续传
        request.setDeleteUploadOnCancelling(false);

        // 设置断点上传进度回调
        request.setProgressCallback(new ProgressCallback<>(this,ossModel));
        // 异步调用断点续传，返回结果为OSSAsyncTask<ResumableUploadResult>
        try {
            // With no client the task stays null, so a later cancel finds nothing to stop, and no
            // event is sent.
            if(ossModel.getClient() == null) {
                Log.i(TAG, "ossModel.ossClient == null");
            }
            OSSAsyncTask task = ossModel.getClient() != null ? ossModel.getClient().asyncResumableUpload(request,new UploadCompletedCallback(this,ossModel)) : null;


            ossModel.setTask(task);
        } catch (Exception e) {
           e.printStackTrace();
            setUploadError(e,ossModel);
        }

    }

    /**
     * Single-request upload with no breakpoint record, so an interrupted put cannot be resumed.
     */
    public final void upload(@NotNull String id, @NotNull String ossFileName, @NotNull String filePath, @NotNull String fileId) {
        Log.i(TAG, "upload");
        final UploadSession ossModel = ossMap.get(id);
        if(ossModel == null) {
            Log.i(TAG, "ossModel == null");
            return;
        }

        ossModel.setFileId(fileId);

        String objectKey;

        if(ossModel.getUploadDir() != null){
            objectKey = ossModel.getUploadDir()+ossFileName;
        }else{
            objectKey = ossFileName;
        }

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(ossModel.getBucketName(), objectKey, filePath);

        // 异步上传，设置回调处理
        put.setProgressCallback(new UploadProgressCallback<>(this,ossModel));

        try {

            if(ossModel.getClient() == null) {
                Log.i(TAG, "ossModel.ossClient == null");
            }
            OSSAsyncTask task = ossModel.getClient() != null ? ossModel.getClient().asyncPutObject(put,new UploadResultCallback(this,ossModel)) : null;


            ossModel.setTask(task);
        } catch (Exception e) {
            e.printStackTrace();

            setUploadError(e,ossModel);

        }

    }

    /**
     * errMsg joins both messages with three spaces and renders a missing one as "null": a client
     * message "timeout" with no service exception gives "timeout   null". isCancelled is false
     * when there is no client exception.
     */
    final void setUploadFail(UploadSession ossModel, ClientException clientException, ServiceException serviceException) {

        final Ref.ObjectRef<HashMap<String,Object>> eventResult = new Ref.ObjectRef<>();

         eventResult.element = new HashMap<String,Object>();
        eventResult.element.put("event", "onUploadFail");
        eventResult.element.put("fileId", ossModel.getFileId());
        eventResult.element.put("errMsg",(clientException!= null ? clientException.getMessage() : null)+"   "+(serviceException != null ? serviceException.getMessage() : null));
        eventResult.element.put("isCancelled", clientException != null ? clientException.isCanceledException() : Boolean.FALSE);
        OssFlutterPlugin.Companion.getHandler().post(new SuccessNotifyTask(this,ossModel,eventResult));
        // The session leaves ossMap right after the post; the queued task keeps its own reference
        // to the model, so delivery does not depend on the map.
        ossMap.remove(ossModel.getId());
        Log.i(TAG,"fail:" + (clientException != null ? clientException.getMessage() : null) + "....." + (serviceException != null ? serviceException.getMessage() : null));
    }


    /**
     * Unlike setUploadFail, the map has no isCancelled key, and a null exception message is sent
     * as the text "null".
     */
    private final void setUploadError(Exception e,UploadSession ossModel) {
        Log.i(TAG, "fail:" + (e.getMessage()));
        final Ref.ObjectRef<HashMap<String,Object>> eventResult = new Ref.ObjectRef<>();

        eventResult.element = new HashMap<String,Object>();
        eventResult.element.put("event", "onUploadFail");
        eventResult.element.put("fileId", ossModel.getFileId());
        eventResult.element.put("errMsg",String.valueOf(e != null ? e.getMessage() : null));
        OssFlutterPlugin.Companion.getHandler().post(new FailureEventTask(this,ossModel,eventResult));

        ossMap.remove(ossModel.getId());
    }

    /**
     * ossMap is not changed here, and the event carries only the event name and fileId.
     */
    final void setUploadSuccess(UploadSession ossModel) {
        Log.i(TAG, "onSuccess2");

        final Ref.ObjectRef<HashMap<String,Object>> eventResult = new Ref.ObjectRef<>();

        eventResult.element = new HashMap<String,Object>();
        eventResult.element.put("event", "onUploadSuccess");
        eventResult.element.put("fileId", ossModel.getFileId());
        OssFlutterPlugin.Companion.getHandler().post(new SuccessRemoveTask(this,ossModel,eventResult));
    }

    final void setProgress(long currentSize, long totalSize, UploadSession ossModel) {

        final Ref.ObjectRef<HashMap<String,Object>> eventResult = new Ref.ObjectRef<>();

        eventResult.element = new HashMap<String,Object>();
        eventResult.element.put("event", "onProgress");
        eventResult.element.put("fileId", ossModel.getFileId());
        // Floating-point division gives a fraction from 0 to 1: 512 of 2048 bytes sends 0.25. A
        // totalSize of 0 sends NaN when currentSize is 0 and Infinity otherwise, rather than
        // throwing.
        eventResult.element.put("progress",(double)currentSize / (totalSize*1.0));
        OssFlutterPlugin.Companion.getHandler().post(new ProgressEventTask(ossModel,eventResult));
    }

    /**
     * Static access point for the shared context and the lazily created singleton.
     */
    public static final class Companion {

        @Nullable
        public final Context getContext() {
            return mContext;
        }


        public final void setContext(@Nullable Context context) {
            mContext = context;
        }

        /**
         * Every call overwrites mContext, but the instance keeps the context from the call that
         * created it. The second null check inside the lock stops two racing threads from each
         * building a handler.
         */
        @Nullable
        public final OssClientHandler getInstance(@NotNull Context context) {
            setContext(context);
            if (instance == null) {
                synchronized (OssClientHandler.class) {
                    if (instance == null) {
                        instance = new OssClientHandler(context);
                    }
                }
            }
            return instance;
        }

        public Companion() {
        }
    }
}

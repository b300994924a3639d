/*
 * Copies the app's bundled asset tree to a folder under external storage on one background worker,
 * then reports success or the last error to a listener on the main thread. A caller gets the
 * shared instance from Companion.getInstance and then calls copyAssets. CopyRunnable walks the
 * assets recursively, records failures in isSuccess and mErrorMsg, and posts SUCCESS or FAIL to
 * mHandler. The handler callback notifies the listener and then calls release, which shuts down
 * the pool and clears the singleton, so each instance serves a single copy.
 */
package com.galnetra.magic.liveModule.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FileOperateManager {

    /**
     * Never assigned, so the keep-alive passed to the pool is 0 seconds.
     */
    private long KEEP_ALIVE_TIME;
    private final int CORE_POOL_SIZE;
    private final int MAX_POOL_SIZE;

    /**
     * Left at its default 0, which serves as the success message code; FAIL is 1, so the two codes
     * differ.
     */
    private int SUCCESS;
    private final int FAIL;

    private Handler.Callback mCallback;
    private Handler mHandler;
    private ThreadPoolExecutor mThreadPoolExecutor;
    private volatile boolean isSuccess;
    /**
     * Holds only the text of the most recent exception, because each failing asset overwrites it.
     */
    private String mErrorMsg;
    private CopyRunnable mCopyRunnable;

    private Context mContext;
    private OnFileOprateListener mFileOprateListener;

    private FileOperateManager(Context context) {
        FAIL = 1;
        CORE_POOL_SIZE = 1;
        MAX_POOL_SIZE = 1;
        isSuccess = true;
        // Runs on the main thread because mHandler is bound to the main looper. After any message
        // it calls release, so once one callback has run, the listener, the handler and the
        // singleton are all gone.
        this.mCallback = new Handler.Callback() {
            @Override
            public final boolean handleMessage(@NotNull Message message) {
                if (message.what == FileOperateManager.this.SUCCESS) {
                    if (mFileOprateListener != null) {
                        mFileOprateListener.onSuccess();
                    }

                } else if (message.what == FileOperateManager.this.FAIL) {
                    if (mFileOprateListener != null) {
                        mFileOprateListener.onFail(message.obj.toString());
                    }
                }

                FileOperateManager.this.release();
                return true;
            }
        };

        this.mContext = context;
        this.mHandler = new Handler(Looper.getMainLooper(), this.mCallback);
        // One core thread, one maximum thread and an unbounded deque, so copies queued before
        // shutdown run one after another.
        this.mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingDeque());
    }

    public final void copyAssets(@NotNull String targetPath, @NotNull OnFileOprateListener listener) {
        Intrinsics.checkParameterIsNotNull(targetPath, "targetPath");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // The manager keeps a single listener, so calling again before a copy finishes changes who
        // receives that copy's callback.
        mFileOprateListener = listener;
        ThreadPoolExecutor executor = this.mThreadPoolExecutor;
        if (executor != null) {
            // The new Thread is used only as a Runnable. The pool's own worker calls its run
            // method, which runs the CopyRunnable, and the Thread itself is never started.
            executor.execute(Executors.defaultThreadFactory().newThread(new CopyRunnable(targetPath)));
        }

    }

    public final void release() {
        if (mThreadPoolExecutor != null) {
            mThreadPoolExecutor.remove(mCopyRunnable);
            // Lets its worker end; the next getInstance makes a new pool.
            mThreadPoolExecutor.shutdown();
        }
        mCopyRunnable = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        mContext = null;
        mFileOprateListener = null;
        // Dropping the static reference means the next getInstance call builds a new manager
        // around the context it is given.
        sFileOperateManager = null;

    }


    public interface OnFileOprateListener {
        void onFail(@Nullable String msg);

        void onSuccess();
    }

    public final class CopyRunnable implements Runnable {
        private String mTargetPath;

        /**
         * Recursively copies srcDir from the assets to ROOT_DIR + targetDir. For example, if
         * ASSETS_DIR "push_resources" holds "a.png" and targetDir is "magic", this creates
         * ROOT_DIR + "magic" and writes ROOT_DIR + "magic/a.png" when the separator is "/".
         */
        private void copyAllAssets(String srcDir, String targetDir) throws IOException {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                // Without a context (after release) or without a target, nothing is copied and no
                // failure is recorded.
                if (mContext == null || TextUtils.isEmpty(targetDir)) {
                    return;
                }
                String fileName[] = mContext.getAssets().list(srcDir);
                // An asset path without children is a file, otherwise a directory
                if (fileName.length == 0) {
                    File file = new File(FileOperateManagerKt.ROOT_DIR + targetDir);
                    inputStream = mContext.getAssets().open(srcDir);
                    outputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int n = inputStream.read(buffer);
                        if (n == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, n);
                    }
                    outputStream.flush();
                } else {
                    File file = new File(FileOperateManagerKt.ROOT_DIR + targetDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    for (String childName : fileName) {
                        // At the asset root the empty srcDir must not be used as a prefix, or the
                        // child's path would begin with a separator.
                        if (TextUtils.equals("", srcDir)) {
                            copyAllAssets(childName, targetDir + File.separator + childName);
                        } else {
                            copyAllAssets(srcDir + File.separator + childName, targetDir + File.separator + childName);
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are absorbed per asset, so the walk goes on over the sibling assets.
                // Only the close calls below can still throw out of this method.
                mErrorMsg = e.toString();
                isSuccess = false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }

        @Override
        public void run() {
            // Set once per copy; any failing asset clears it, and no later asset sets it back.
            isSuccess = true;
            try {
                this.copyAllAssets(FileOperateManagerKt.ASSETS_DIR, this.mTargetPath);
            } catch (IOException e) {
                // An IOException from closing a stream ends the copy before any message is posted,
                // so the listener is not called.
                throw new RuntimeException(e);
            }
            if (isSuccess) {
                if (mHandler != null) {
                    // Posted to the main-thread handler, whose callback turns it into onSuccess.
                    Message message = mHandler.obtainMessage(SUCCESS);
                    if (message != null) {
                        message.sendToTarget();
                    }
                }
            } else if (mHandler != null) {
                Message message = mHandler.obtainMessage(FAIL, mErrorMsg);
                if (message != null) {
                    message.sendToTarget();
                }
            }

        }

        public CopyRunnable(@NotNull String targetPath) {
            Intrinsics.checkParameterIsNotNull(targetPath, "targetPath");
            mTargetPath = targetPath;
        }
    }

    public static final class Companion {
        @Nullable
        public final FileOperateManager getInstance(@Nullable Context context) {
            // Double-checked creation. An existing instance is returned as it is, and the context
            // passed in is ignored until release clears the instance.
            if (sFileOperateManager == null) {
                synchronized (FileOperateManager.class) {
                    if (sFileOperateManager == null) {
                        sFileOperateManager = new FileOperateManager(context);
                    }
                }
            }

            return sFileOperateManager;
        }

        private Companion() {
        }

    }

    public static final Companion Companion = new Companion();
    private static FileOperateManager sFileOperateManager;

}

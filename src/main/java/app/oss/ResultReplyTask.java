/*
 * Runnable that sends the Boolean from UploadTask's init call as the method-channel reply;
 * UploadTask posts it to the plugin's shared Handler.
 */
package app.oss;

public final class ResultReplyTask implements Runnable {
    public final Boolean initResult;
    public final UploadTask uploadTask;

    @Override // java.lang.Runnable
    public final void run() {
        this.uploadTask.result.success(this.initResult);
    }

    public ResultReplyTask(UploadTask uploadTask, Boolean initResult) {
        this.uploadTask = uploadTask;
        this.initResult = initResult;
    }
}

package app.oss;

/**
 * Sends the init outcome to the pending Dart call; it is posted to the shared handler so the reply
 * is made on its thread.
 */
public final class ResultReplyTask implements Runnable {
    public final Boolean $result;
    public final UploadTask this$0;

    @Override // java.lang.Runnable
    public final void run() {
        this.this$0.$result.success(this.$result);
    }

    public ResultReplyTask(UploadTask uploadTask, Boolean bool) {
        this.this$0 = uploadTask;
        this.$result = bool;
    }
}

/*
 * Mutable holder for one upload. It keeps the credentials and target from the init call: key id,
 * secret, security token, expiration, endpoint, bucket and upload directory. It also has slots for
 * the OSS client, the running async task, the event sink and a file id, none of which initUpload
 * sets. Every field is public and also has a plain getter and setter with no checks.
 */
package app.oss;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

import io.flutter.plugin.common.EventChannel;

public class UploadSession {
    /**
     * May be null when the matching init argument was absent, since initUpload stores argument
     * values as they are.
     */
    public String accessKeyId;
    public String accessKeySecret;
    public String bucketName;
    public OSSClient client;
    public String endPoint;
    /**
     * Sink for upload events; SuccessNotifyTask and SuccessRemoveTask call success on it without a
     * null check.
     */
    public EventChannel.EventSink events;
    public String expiration;
    /**
     * Set and read only through setFileId and getFileId, independent of id.
     */
    public String fileId;
    /**
     * Key under which OssClientHandler.ossMap holds this session; SuccessRemoveTask removes the
     * entry by this value.
     */
    public String id;
    public OSSAsyncTask task;
    public String uploadDir;

    public String getAccessKeyId() {
        return this.accessKeyId;
    }

    public String getAccessKeySecret() {
        return this.accessKeySecret;
    }

    public String getBucketName() {
        return this.bucketName;
    }

    public String getEndPoint() {
        return this.endPoint;
    }

    public EventChannel.EventSink getEvents() {
        return this.events;
    }

    public String getExpiration() {
        return this.expiration;
    }

    public String getId() {
        return this.id;
    }

    public String getUploadDir() {
        return this.uploadDir;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setEvents(EventChannel.EventSink events) {
        this.events = events;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUploadDir(String uploadDir) {
        this.uploadDir = uploadDir;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String securityToken;

    public OSSAsyncTask getTask() {
        return this.task;
    }

    public void setTask(OSSAsyncTask task) {
        this.task = task;
    }

    public String getSecurityToken() {
        return this.securityToken;
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public OSSClient getClient() {
        return this.client;
    }

    public void setClient(OSSClient client) {
        this.client = client;
    }
}

/*
 * Holds one crash report's log text, file name, status flags and optional lists of tags, callback
 * IDs, log lines and thread IDs. A report is built from a buffer and a name, or cloned from
 * another report; each list starts null until a caller assigns it.
 */
package dalnotix.config;

import java.util.ArrayList;

/**
 * 错误上报
 * 持有上传相关状态与内容（日志/标签/回调 ID/线程 ID）
 */
public class CrashReport {

    /**
     * 日志内容
     * 崩溃日志内容
     */
    public StringBuffer mData;

    /**
     * 文件名
     * 上传文件的名称
     */
    public String fileName;

    /**
     * 是否启用上报
     */
    public boolean enableReport = true;

    /**
     * 是否启用上传
     */
    public boolean enableUpload = true;

    /**
     * 是否已压缩
     */
    public boolean isCompressed = false;

    /**
     * 是否已加密
     */
    public boolean isEncrypted = false;

    /**
     * 是否已发送
     */
    public boolean isSent = false;

    /**
     * 是否已删除
     */
    public boolean isDeleted = false;

    /**
     * 错误标签列表
     */
    public ArrayList<String> tags = null;

    /**
     * 回调ID列表
     */
    public ArrayList<String> mCallbacks = null;

    /**
     * 日志行列表
     */
    public ArrayList<String> logLines = null;
    /**
     * 关联线程ID集合
     */
    public ArrayList<Integer> threadIds = null;

    /**
     * 构造函数
     *
     * @param logData 崩溃日志内容
     * @param name     文件名
     */
    public CrashReport(StringBuffer logData, String name) {
        // The buffer reference is stored, not copied, so later appends by the caller show up in
        // this report.
        mData = logData;
        fileName = name;
    }

    /**
     * 拷贝构造函数
     * 日志内容共享，各列表复制为新列表
     *
     * @param other 其他错误上报对象
     */
    public CrashReport(CrashReport other) {
        // The log buffer stays shared with other: StringBuffer is mutable, so appending through
        // either report changes both.
        mData = other.mData;
        fileName = other.fileName;
        enableReport = other.enableReport;
        enableUpload = other.enableUpload;
        isCompressed = other.isCompressed;
        isEncrypted = other.isEncrypted;
        isSent = other.isSent;
        isDeleted = other.isDeleted;
        // A null list stays null instead of becoming empty. A non-null list gets a new ArrayList,
        // so adding or removing entries on one report leaves the other unchanged.
        if(other.tags != null) {
            tags = new ArrayList<String>(other.tags);
        }
        if(other.mCallbacks != null) {
            mCallbacks = new ArrayList<String>(other.mCallbacks);
        }
        if(other.logLines != null) {
            logLines = new ArrayList<String>(other.logLines);
        }
        if(other.threadIds != null) {
            threadIds = new ArrayList<Integer>(other.threadIds);
        }
    }
}

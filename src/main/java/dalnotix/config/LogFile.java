package dalnotix.config;

/**
 * 日志文件
 * 表示日志文件的基本信息
 */
public class LogFile {

    /**
     * 日志标签
     */
    public String tag;

    /**
     * 日志文件路径
     */
    public String path;

    /**
     * 最大日志文件数量
     */
    public int maxCount;

    /**
     * 是否有效
     */
    public boolean isValid = true;

    /**
     * 是否已锁定
     */
    public boolean isLocked = false;

    /**
     * 是否已上传
     */
    public boolean isUploaded = false;

    /**
     * 构造函数
     * 初始化日志文件信息
     *
     * @param tag      日志标签
     * @param filePath 日志文件路径
     * @param max      最大日志文件数量
     */
    public LogFile(String tag, String filePath, int max) {
        // max is stored without any check, so zero or a negative value is accepted as given.
        this.tag = tag;
        this.path = filePath;
        this.maxCount = max;
    }

    /**
     * 拷贝构造函数
     * 复制另一个日志文件对象的全部字段
     *
     * @param other 其他日志文件对象
     */
    public LogFile(LogFile other) {
        // All six fields are copied by plain assignment. A new field must be added here as well.
        this.tag = other.tag;
        this.path = other.path;
        this.maxCount = other.maxCount;
        this.isValid = other.isValid;
        this.isLocked = other.isLocked;
        this.isUploaded = other.isUploaded;
    }
}

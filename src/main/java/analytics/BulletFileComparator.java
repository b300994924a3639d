/*
 * Orders bullet files newest first by the millisecond timestamp in their names, for
 * FileSink.listBulletFiles.
 */
package analytics;

import app.utils.LogUtil;

import java.io.File;
import java.util.Comparator;

public class BulletFileComparator implements Comparator<File> {

    public final SinkProtocols.FileSink fileSink;

    public BulletFileComparator(SinkProtocols.FileSink fileSink) {
        this.fileSink = fileSink;
    }

    @Override
    public int compare(File o1, File o2) {
        long f1, f2;
        try {
            // Field 3 after splitting on underscores is the timestamp: bullet_NORMAL_42_1000
            // splits to bullet, NORMAL, 42, 1000, so a counter suffix such as _2 at index 4 is
            // ignored.
            f1 = Long.parseLong(o1.getName().split("_")[3]);
            f2 = Long.parseLong(o2.getName().split("_")[3]);
        } catch (Exception e) {
            LogUtil.error("SinkProtocols", "file sort fail");
            // A name that does not parse makes o1 sort before o2.
            return -1;
        }
        // Reversed order: the larger timestamp returns -1 and comes first.
        if (f1 < f2) {
            return 1;
        } else if (f1 == f2) {
            return 0;
        } else {
            return -1;
        }
    }
}

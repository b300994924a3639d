package app.memory.render;

/**
 * Captures every render argument at construction so the frame can be rendered later on whatever
 * thread runs this task.
 */
public final class RenderTask implements Runnable {

    private final MagicPreviewPlugin plugin;

    private final String key;

    private final String path;

    private final long offset;

    private final int width;

    private final int height;

    private final int depth;

    private final int quality;

    private final long timestamp;

    public RenderTask(
            MagicPreviewPlugin plugin,
            String key,
            String path,
            long offset,
            int width,
            int height,
            int depth,
            int quality,
            long timestamp) {
        this.plugin = plugin;
        this.key = key;
        this.path = path;
        this.offset = offset;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.quality = quality;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // Values are passed through unchanged; the task itself does no checking of range or size.
        plugin.captureFrame(key, path, offset, width, height, depth, quality, timestamp);
    }
}

/*
 * Freezes the arguments of one frame-capture request so that plugin.captureFrame runs later, on
 * whichever thread executes this Runnable.
 */
package app.memory.render;

public final class RenderTask implements Runnable {

    private final MagicPreviewPlugin plugin;

    private final String filePath;

    private final String capturePath;

    private final long capturePos;

    private final int x;

    private final int y;

    private final int frameWidth;

    private final int frameHeight;

    private final long captureId;

    public RenderTask(
            MagicPreviewPlugin plugin,
            String filePath,
            String capturePath,
            long capturePos,
            int x,
            int y,
            int frameWidth,
            int frameHeight,
            long captureId) {
        this.plugin = plugin;
        this.filePath = filePath;
        this.capturePath = capturePath;
        this.capturePos = capturePos;
        this.x = x;
        this.y = y;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.captureId = captureId;
    }

    @Override
    public void run() {
        // The values are forwarded unchanged and in constructor order; captureFrame decides how x,
        // y and the frame size are interpreted and whether any reply is sent.
        plugin.captureFrame(filePath, capturePath, capturePos, x, y, frameWidth, frameHeight, captureId);
    }
}

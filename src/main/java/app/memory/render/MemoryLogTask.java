package app.memory.render;

public class MemoryLogTask implements Runnable {

    public final MagicPreviewPlugin plugin;

    public MemoryLogTask(MagicPreviewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        MagicPreviewPlugin.logMemoryOf(plugin);
        // Reposts plugin.memoryLogTask each interval, so removing that instance from the handler
        // stops the loop.
        MagicPreviewPlugin.getHandler(plugin).postDelayed(plugin.memoryLogTask, MagicPreviewPlugin.MEMORY_LOG_INTERVAL_MS);
    }
}

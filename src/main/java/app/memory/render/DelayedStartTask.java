package app.memory.render;

public class DelayedStartTask implements Runnable {

    public final MagicPreviewPlugin plugin;

    public DelayedStartTask(MagicPreviewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        MagicPreviewPlugin.logMemoryOf(plugin);
        MagicPreviewPlugin.getHandler(plugin).postDelayed(plugin.timeoutRunnable, 3000);
    }
}

package app.memory.render;

public class DelayedStartTask implements Runnable {

    public final MagicPreviewPlugin plugin;

    public DelayedStartTask(MagicPreviewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        MagicPreviewPlugin.onTimerTick(plugin);
        MagicPreviewPlugin.getHandler(plugin).postDelayed(plugin.periodicTask, 3000);
    }
}

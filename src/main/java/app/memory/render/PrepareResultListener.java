package app.memory.render;

/**
 * On init finishing, replies true to the pending result. The plugin field is kept but not read
 * here.
 */
public class PrepareResultListener implements SvgGenerator.InitFinishListener {
 

    public final MagicPreviewPlugin     plugin;
    public final d.a.c.a.q.d_2 result;

    public PrepareResultListener(MagicPreviewPlugin plugin, d.a.c.a.q.d_2 result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onInitFinished() {
      result.success(true);
    }
}

/*
 * Pairs a MagicCombine with an optional event sink that starts as null; volatile lets a sink set
 * on one thread be seen by other threads.
 */
package app.memory.render;

import com.galnetra.magic.MagicCombine;

import io.flutter.plugin.common.EventChannel;

public class CombineHolder {

    public final MagicCombine combine;

    public volatile EventChannel.EventSink sink;

    public CombineHolder(MagicCombine combine) {
        this.combine = combine;
        this.sink = null;
    }
}

/*
 * Wraps a Sink in a GzipSink so bytes written through it are gzip-compressed, rejecting a null
 * receiver.
 */
package okio;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class _GzipSinkExtensions {
    @NotNull
    public static final GzipSink gzip(@NotNull Sink sink) {
        Intrinsics.checkParameterIsNotNull(sink, "$this$gzip");
        return new GzipSink(sink);
    }
}

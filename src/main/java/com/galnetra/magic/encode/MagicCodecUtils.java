package com.galnetra.magic.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.galnetra.magic.util.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Hardware H.264 encoder of a combine: native renders the frames into the input Surface, and a
 * drain thread writes the encoded video into an mp4 file. One combine at a time.
 */
public class MagicCodecUtils {

    public static final String TAG = "MagicCodecUtils";
    /**
     * This state is static, so only one encoding can run at a time. Call release before the next
     * initEncoder.
     */
    public static MediaCodec encoder;
    public static MediaMuxer muxer;
    public static Thread drainThread;
    public static volatile boolean running;

    /**
     * Returns the encoder's input Surface, or null when no encoder could be made (native then
     * encodes in software).
     */
    public static Surface initEncoder(long combinePtr, String outPath, int width, int height, int bitRate) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // COLOR_FormatSurface means frames arrive through the input Surface, not through input
        // buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        // 25 fps with a key-frame interval of 1 s gives a key frame every 25 frames.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // createInputSurface must be called after configure and before start.
            Surface surface = codec.createInputSurface();
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // encoder is set only after the muxer exists, so release never sees an encoder without
            // a muxer.
            encoder = codec;
            encoder.start();
            // running is set before the drain thread starts. Otherwise the thread would leave at
            // its first empty poll.
            running = true;
            drainThread = new Thread(MagicCodecUtils::drain, "magic_encoder");
            drainThread.start();
            Logger.i(TAG, "initEncoder " + width + "x" + height + " combine:" + combinePtr + " -> " + outPath);
            return surface;
        } catch (IOException e) {
            Logger.i(TAG, "initEncoder failed: " + e);
            return null;
        }
    }

    /**
     * Moves encoded frames into the muxer until the end of the stream, or until release asked to
     * stop and no frame is pending.
     */
    private static void drain() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int track = -1;
        while (true) {
            // Waits up to 10000 µs (10 ms) for an output buffer.
            int index = encoder.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // The loop leaves here only after release has cleared running and no output is
                // ready.
                if (!running) break;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can start only once it knows the track format, which the encoder
                // reports before the first frame.
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                // Codec-config buffers are already part of the track format, so they are not
                // written as samples. Frames that arrive before the track exists are dropped.
                if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(track, data, info);
                }
                encoder.releaseOutputBuffer(index, false);
                // The end-of-stream buffer follows the signalEndOfInputStream call in release.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
            }
        }
        // Stop the muxer only if it was started; stopping a muxer that never started throws.
        if (track >= 0) {
            muxer.stop();
        }
    }

    /**
     * Ends the stream, waits for the last frames to be written, then frees encoder and file.
     */
    public static void release() {
        // There is nothing to free when initEncoder failed or release already ran.
        if (encoder == null) {
            return;
        }
        running = false;
        // With Surface input, this makes the encoder emit the end-of-stream buffer that the drain
        // waits for.
        encoder.signalEndOfInputStream();
        try {
            // Encoder and muxer must stay alive until the drain thread has written the last frame
            // and stopped the muxer.
            drainThread.join();
        } catch (InterruptedException ignored) {
        }
        encoder.stop();
        encoder.release();
        muxer.release();
        encoder = null;
        muxer = null;
        drainThread = null;
    }
}

/*
 * Turns bitmaps into blurred Drawables and loads images through Glide for callers.
 * loadBlurCoverBackground fetches a URL, or the default resource when the URL is empty or fails,
 * as a Bitmap. It passes that bitmap to createBlurredImageFromBitmap, which shrinks it through a
 * JPEG round trip and blurs it with RenderScript, and it hands the result to a BlurCallBack. blur
 * is a separate pure-Java stack blur that works on any bitmap. loadImageViewByUrl delivers a small
 * bitmap to a BitmapCallBack without blurring it.
 */
package com.ixbero.rtc.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageCoverHelp {
    public ImageCoverHelp() {
    }

    // Stack blur on a mutable copy of the bitmap
    public static Drawable blur(Context context, Bitmap bitmap, int radius) {
        // A radius below 1 makes the method return null rather than a Drawable, even though the
        // copy has already been made.
        Bitmap blurred = bitmap.copy(bitmap.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int width = blurred.getWidth();
        int height = blurred.getHeight();
        int size = width * height;
        int[] pixels = new int[size];
        blurred.getPixels(pixels, 0, width, 0, 0, width, height);
        int maxX = width - 1;
        int maxY = height - 1;
        // div is the kernel width; for example, radius 3 gives 7 taps with triangular weights
        // 1,2,3,4,3,2,1.
        int div = radius + radius + 1;
        int[] reds = new int[size];
        int[] greens = new int[size];
        int[] blues = new int[size];
        // Caches the clamped index of the sample entering the window. It is filled only on the
        // first row of the horizontal pass and the first column of the vertical pass, then reused,
        // and it is sized to the larger side so that both passes fit.
        int[] vMin = new int[Math.max(width, height)];
        // Because + binds tighter than >>, this is (div + 1) / 2 = radius + 1. Its square is the
        // sum of the triangular weights: radius 3 gives 4 and 16.
        int divSum = div + 1 >> 1;
        int divSumSquared = divSum * divSum;
        // dv turns a weighted sum into its average by table lookup instead of division. Any sum up
        // to 255 times divSumSquared fits, for example dv[4080] = 255 when divSumSquared is 16.
        int tableSize = divSumSquared * 256;
        int[] dv = new int[tableSize];

        for (int i = 0; i < tableSize; ++i) {
            dv[i] = i / divSumSquared;
        }

        // A circular buffer of the div RGB samples now in the window; stackPointer marks the
        // centre slot.
        int[][] stack = new int[div][3];
        int r1 = radius + 1;
        int yi = 0;
        int yw = 0;

        // horizontal pass
        for (int y = 0; y < height; ++y) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;

            // Seeds the window for x = 0. Taps left of the row clamp to its first pixel and taps
            // right of it clamp to maxX. Samples at or left of centre feed the out-sums, and those
            // right of centre feed the in-sums.
            for (int i = -radius; i <= radius; ++i) {
                int pixel = pixels[yi + Math.min(maxX, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                sir[0] = (pixel & 0xff0000) >> 16;
                sir[1] = (pixel & 0xff00) >> 8;
                sir[2] = pixel & 255;
                int rbs = r1 - Math.abs(i);
                rSum += sir[0] * rbs;
                gSum += sir[1] * rbs;
                bSum += sir[2] * rbs;
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
            }

            int stackPointer = radius;

            for (int x = 0; x < width; ++x) {
                // Results go to separate channel arrays, so later pixels in the row are still read
                // unblurred while the window slides.
                reds[yi] = dv[rSum];
                greens[yi] = dv[gSum];
                blues[yi] = dv[bSum];
                // Sliding one step lowers every left-half weight by one, which is why the whole
                // out-sum is subtracted here and the whole in-sum is added back below.
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                // The slot radius behind the centre holds the oldest sample; adding div keeps the
                // modulo argument non-negative. That slot is then reused for the incoming pixel.
                int[] sir = stack[(stackPointer - radius + div) % div];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];
                if (y == 0) {
                    vMin[x] = Math.min(x + radius + 1, maxX);
                }

                // yw stays at the row start while yi advances per pixel, so this reads the
                // entering pixel in the current row.
                int pixel = pixels[yw + vMin[x]];
                sir[0] = (pixel & 0xff0000) >> 16;
                sir[1] = (pixel & 0xff00) >> 8;
                sir[2] = pixel & 255;
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer % div];
                // The new centre sample moves from the in-sums to the out-sums, keeping the split
                // at the centre.
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                ++yi;
            }

            yw += width;
        }

        // vertical pass
        for (int x = 0; x < width; ++x) {
            // The column window starts radius rows above the top, and Math.max(0, yp) clamps those
            // taps to row 0. yp stops advancing at maxY, so lower taps repeat the last row.
            int yp = -radius * width;
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;

            for (int i = -radius; i <= radius; ++i) {
                int index = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];
                // The vertical pass reads the horizontally blurred channel arrays, so the two
                // passes combine into a 2D blur.
                sir[0] = reds[index];
                sir[1] = greens[index];
                sir[2] = blues[index];
                int rbs = r1 - Math.abs(i);
                rSum += reds[index] * rbs;
                gSum += greens[index] * rbs;
                bSum += blues[index] * rbs;
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }

                if (i < maxY) {
                    yp += width;
                }
            }

            int position = x;
            int stackPointer = radius;

            for (int y = 0; y < height; ++y) {
                // Keeps each pixel's original alpha byte and packs the averaged channels; writing
                // in place is possible because this pass reads only the channel arrays.
                pixels[position] = pixels[position] & 0xff000000 | dv[rSum] << 16 | dv[gSum] << 8 | dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] sir = stack[(stackPointer - radius + div) % div];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];
                if (x == 0) {
                    // Stores the row offset, already multiplied by width, of the sample entering
                    // below, clamped to the last row.
                    vMin[y] = Math.min(y + r1, maxY) * width;
                }

                int source = vMin[y] + x;
                sir[0] = reds[source];
                sir[1] = greens[source];
                sir[2] = blues[source];
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                position += width;
            }
        }

        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return new BitmapDrawable(context.getResources(), blurred);
    }


    /**
     * Re-encodes the bitmap as a quality-30 JPEG and decodes it with inSampleSize = scale, so
     * scale 2 halves each side and leaves a quarter of the pixels. The JPEG step drops any alpha.
     * The blur radius is fixed at 20, so a larger scale makes the same radius cover more of the
     * picture.
     */
    public static Drawable createBlurredImageFromBitmap(Context context, Bitmap bitmap, int scale) {
        RenderScript rs = RenderScript.create(context.getApplicationContext());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte imageInByte[] = baos.toByteArray();
        ByteArrayInputStream bais = new ByteArrayInputStream(imageInByte);
        Bitmap inBitmap = BitmapFactory.decodeStream(bais, null, options);
        Bitmap outBitmap;

        Allocation inAlloc = Allocation.createFromBitmap(rs, inBitmap);
        // The output allocation has the input's type, so the result can be copied straight back
        // into inBitmap.
        final Allocation outAlloc = Allocation.createTyped(rs, inAlloc.getType());
        // The intrinsic blur only runs on API 17 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blurScript.setRadius(20f);
            blurScript.setInput(inAlloc);
            blurScript.forEach(outAlloc);
            blurScript.destroy();
        }


        // The decoded bitmap is reused as the result. The allocations and the RenderScript context
        // are then destroyed, so each call builds and tears down its own context.
        outAlloc.copyTo(inBitmap);
        inAlloc.destroy();
        outAlloc.destroy();
        rs.destroy();
        outBitmap = inBitmap;
        return new BitmapDrawable(context.getResources(), outBitmap);
    }

    public static void loadBlurCoverBackground(final Context context, String url, final int defaultImg, BlurCallBack callBack) {
        // Uses scale 2, shrinking the cover to half width and half height before the blur.
        loadBlurCoverBackground(context, url, defaultImg, 2, callBack);
    }

    public static void loadBlurCoverBackground(final Context context, String url, final int defaultImg, final int blurLevel, final
    BlurCallBack callBack) {
        // An empty or null url loads the defaultImg resource id instead, and error(defaultImg)
        // switches to that same resource if the URL load fails. The callback therefore still gets
        // a blurred default cover in both cases.
        Glide.with(context).asBitmap().load(TextUtils.isEmpty(url) ? defaultImg : url).error
                (defaultImg).diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The JPEG round trip and the blur run synchronously inside this callback. A null
                // callBack only skips the notification, not the work.
                Drawable drawable = createBlurredImageFromBitmap(context, resource, blurLevel);
                if (null != callBack) {
                    callBack.onBlurComplete(drawable);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // When the target is cleared, defaultImg is decoded straight from resources and
                // blurred, so the callback receives the default cover again.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImg);
                Drawable drawable = createBlurredImageFromBitmap(context, bitmap, blurLevel);
                if (null != callBack) {
                    callBack.onBlurComplete(drawable);
                }
            }
        });
    }

    public static void loadImageViewByUrl(Context context, String url, final BitmapCallBack bitmapCallBack) {
        // override(100) asks Glide for a bitmap sized for a 100-pixel square target. Clearing the
        // load does nothing, so the callback fires only on success and a failed load never calls
        // back.
        Glide.with(context).asBitmap().load(url).override(100).diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (null != bitmapCallBack) {
                    bitmapCallBack.onBitmapComplete(resource);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    public interface BlurCallBack {
        void onBlurComplete(Drawable drawable);
    }

    public interface BitmapCallBack {
        void onBitmapComplete(Bitmap bitmap);
    }
}

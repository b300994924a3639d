/*
 * Holds a crop rectangle (rx, ry, width, height) that can mirror a native crop object. Ratio and
 * resetRatio fit the largest rectangle of a requested aspect ratio inside the render size and
 * center it along the spare axis, while the other constructors set or copy the rectangle directly.
 * initNativeObject creates the native crop once from the current fields. resetRatio pushes later
 * changes through resetCrop, and finalize releases the handle.
 */
package com.galnetra.magic.view;

public class MCrop {
    /**
     * Zero means no native crop exists yet; initNativeObject sets it once and finalize releases
     * it. Being transient, it is left out of Java serialization.
     */
    public transient long mNativeObject = 0;

    public int rx = 0;
    public int ry = 0;
    public int width = 0;
    public int height = 0;
    //是否按宽高比裁剪
    public boolean ratio = false;

    public MCrop() {
    }

    public static MCrop Ratio(int renderWidth, int renderHeight, int aspectw, int aspecth) {
        MCrop crop = new MCrop();
        crop.transLayout(renderWidth, renderHeight, aspectw, aspecth);
        return crop;
    }

    private void transLayout(int renderWidth, int renderHeight, int aspectw, int aspecth) {
        ratio = true;

        float ra = (float) renderWidth / renderHeight;
        float ra1 = (float) aspectw / aspecth;

        // 误差值: 0.05
        if (Math.abs(ra - ra1) < 0.05) {
            // When the two ratios differ by less than 0.05, the rectangle stays all zeros even
            // though ratio is already true.
            return;

        } else if (ra > ra1) {
            // Render 1920x1080 with aspect 1:1 gives ra 1.78 > 1, so width = 1080, height = 1080
            // and rx = (1920 - 1080) / 2 = 420, with ry left at 0.
            width = (int) (renderHeight * ra1);
            height = renderHeight;

            rx = (int) ((renderWidth - width) / 2);
        } else {
            // Render 1080x1920 with aspect 16:9 gives ra 0.56 < 1.78, so width = 1080, height =
            // (int)(1080 / 1.778) = 607 and ry = (1920 - 607) / 2 = 656.
            width = renderWidth;
            height = (int) (renderWidth / ra1);

            ry = (int) ((renderHeight - height) / 2);
        }
    }

    public MCrop(int x, int y, int w, int h) {
        ratio = false;
        rx = x;
        ry = y;
        width = w;
        height = h;
    }

    /**
     * Copies the rectangle and the ratio flag but not the native handle, so the copy starts with
     * mNativeObject at 0.
     */
    public MCrop(MCrop crop){
        this.rx = crop.rx;
        this.ry = crop.ry;
        this.width = crop.width;
        this.height = crop.height;
        this.ratio = crop.ratio;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mNativeObject != 0) {
            nativeRelease(mNativeObject);
        }
    }

    public long initNativeObject() {
        if (mNativeObject == 0) {
            mNativeObject = createNativeObject(rx, ry, width, height);
        }
        return mNativeObject;
    }

    public int getRx() {
        return rx;
    }

    public int getRy() {
        return ry;
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private native long createNativeObject(int rx, int ry, int width, int height);

    private native void nativeRelease(long nativeObject);

    public boolean resetRatio(int renderWidth, int renderHeight, int aspectw, int aspecth, int degree) {
        // Ratios are compared by the first two characters of their value times 1000 as a string.
        // For a 1080x1920 crop and a 16:9 aspect, height/width and aspectw/aspecth both give
        // 1777.7778, so rat and asp are both "17".
        String rat = String.valueOf((float) height / width * 1000);

        if (rat.length() >= 2) {
            rat = rat.substring(0, 2);
        }

        float rrr = (float) aspectw / aspecth;
        String asp = String.valueOf(rrr * 1000);
        if (asp.length() >= 2) {
            asp = asp.substring(0, 2);
        }

        String wh = String.valueOf((float) width / height * 1000);
        if (wh.length() >= 2) {
            wh = wh.substring(0, 2);
        }

        //如果是横的
        if (!ratio && rat.equals(asp) && (degree == 90 || degree == -90 || degree == 270)) {
            // A crop not built from a ratio, whose height/width matches the aspect at a quarter
            // turn, is left unchanged and false is returned.
            return false;
        }

        //如果是反着的
        if (!ratio && wh.equals(asp) && degree == 180) {
            // At 180 degrees, matched on width/height instead, the crop is likewise left unchanged
            // and false is returned.
            return false;
        }

        //如果是正着的
        if (!ratio && wh.equals(asp) && degree == 0) {
            // At 0 degrees a matching non-ratio crop is left unchanged and true is returned.
            return true;
        }

        // no native crop created yet, nothing to reset
        if (mNativeObject == 0) {
            return true;
        }

        // 重置
        float ra = (float) renderWidth / renderHeight;

        // The fields are zeroed first so that the near-equal case below pushes an all-zero
        // rectangle; this path leaves the ratio flag as it was.
        rx = 0;
        ry = 0;
        width = 0;
        height = 0;

        // 误差值: 0.05
        if (Math.abs(ra - rrr) < 0.05) {
            resetCrop(mNativeObject, rx, ry, width, height);
        } else if (ra > rrr) {
            width = (int) (renderHeight * rrr);
            height = renderHeight;

            rx = (int) ((renderWidth - width) / 2);
        } else {
            width = renderWidth;
            height = (int) (renderWidth / rrr);

            ry = (int) ((renderHeight - height) / 2);
        }

        // The recomputed rectangle reaches the native crop only through this call; the Java fields
        // alone do not update it.
        resetCrop(mNativeObject, rx, ry, width, height);

        return true;
    }

    private native void resetCrop(long nativeObject, int rx, int ry, int width, int height);
}

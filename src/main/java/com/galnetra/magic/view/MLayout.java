/*
 * Holds a placement rectangle plus position and refract values, and mirrors them to a native
 * layout object. initNativeObject creates the native object once from the current field values.
 * After that, each setter stores the field and, when a handle exists, sends the same value to
 * native. finalize releases the handle if one was created.
 */
package com.galnetra.magic.view;

public class MLayout {

    /**
     * Zero until initNativeObject runs; the setters check it to decide whether to update native.
     * It is transient, so Java serialization skips it.
     */
    public transient long mNativeObject = 0;

    public int rx;
    public int ry;
    public int width;
    public int height;
    public int position;
    public int refract;

    /**
     * Starts with a zero rectangle, position 1 and refract 100.
     */
    public MLayout() {
        rx = 0;
        ry = 0;
        width = 0;
        height = 0;

        //图片的位置
        position = 1;

        //折射率
        refract = 100;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mNativeObject != 0) {
            nativeRelease(mNativeObject);
        }
    }

    /**
     * Repeat calls return the same handle. Values changed before the first call travel in the
     * creation call; later changes go through the setters.
     */
    public long initNativeObject() {
        if (mNativeObject == 0) {
            mNativeObject = createNativeObject(rx, ry, width, height, position, refract);
        }
        return mNativeObject;
    }

    public int getRx() {
        return rx;
    }

    /**
     * Before the native object exists only the field changes; every setter below follows the same
     * pattern.
     */
    public void setRx(int rx) {
        this.rx = rx;
        if (mNativeObject != 0) {
            setRx(mNativeObject, rx);
        }
    }

    public int getRy() {
        return ry;
    }

    public void setRy(int ry) {
        this.ry = ry;
        if (mNativeObject != 0) {
            setRy(mNativeObject, ry);
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        if (mNativeObject != 0) {
            setWidth(mNativeObject, width);
        }
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        if (mNativeObject != 0) {
            setHeight(mNativeObject, height);
        }
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        if (mNativeObject != 0) {
            setPosition(mNativeObject, position);
        }
    }

    public int getRefract() {
        return refract;
    }


    public void setRefract(int refract) {
        this.refract = refract;
        if (mNativeObject != 0) {
            setRefract(mNativeObject, refract);
        }
    }


    private native long createNativeObject(int rx, int ry, int width, int height, int position, int refract);

    private native void nativeRelease(long nativeObject);

    private native void setRx(long nativeObject, int rx);

    private native void setRy(long nativeObject, int ry);

    private native void setWidth(long nativeObject, int width);

    private native void setHeight(long nativeObject, int height);

    private native void setPosition(long nativeObject, int position);

    private native void setRefract(long nativeObject, int refract);
}

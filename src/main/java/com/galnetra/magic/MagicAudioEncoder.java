/*
 * Writes 16-bit audio samples through a native encoder created for the given string. Each sample
 * is split into two bytes before the native call, and after close further writes are ignored.
 */
package com.galnetra.magic;

import android.util.Log;

public class MagicAudioEncoder {

    public long mNativeObjct = 0;

    public MagicAudioEncoder(String str) {
        mNativeObjct = createAudioEncoder(str);
    }

    public boolean isRelease = false;

    public void encodeToFile(short[] data) {
        if (!isRelease) {
            // Each short becomes two bytes, low byte first: 0x1234 is stored as 0x34, 0x12.
            byte bData[] = new byte[data.length * 2];
            for (int i = 0; i < data.length; ++i) {
                bData[i * 2] = (byte)(data[i] & 0xff);
                bData[i * 2 + 1] = (byte)((data[i] >> 8) & 0xff);
            }
            encodeToFile(mNativeObjct, bData);
        }
    }

    public void close() {
        isRelease = true;
        release(mNativeObjct);
        Log.i("MagicAudioEncoder", "encoder close");
    }
    private native long createAudioEncoder(String str);

    private native void release(long mNativeObjct);

    private native void encodeToFile(long mNativeObjct, byte[] bData);

}

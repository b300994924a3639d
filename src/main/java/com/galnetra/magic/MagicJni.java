/*
 * Static entry points into the native media library: probing media, capturing frames, extracting
 * audio, fonts, filters and tail videos. Convenience overloads turn Java types (Map, MCrop,
 * MWindow) into the primitive arguments and native handles the native methods take. Snapshot runs
 * frame captures over a view group one media view at a time, creating and releasing a native
 * snapshot per view, and can be stopped between views.
 */
package com.galnetra.magic;

import android.graphics.Bitmap;

import com.galnetra.magic.util.CollectionUtils;
import com.galnetra.magic.view.MCrop;
import com.galnetra.magic.view.MMediaView;
import com.galnetra.magic.view.MView;
import com.galnetra.magic.view.MViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MagicJni {
  public static native void setFontMap(String[] fontName, String[] fontPath);

  public static native void resetFilter(String path);

  public static native void resetIntensity(int intensity, float value);

  public static native boolean captureFrame(String inFile, String outFile, long frameTime, int rx, int ry, int width, int height);

  public static native boolean captureSvgImage(String inFile, String outFile, long frameTime);

  public static native int getMediaDuration(String inFile);

  public static native MediaInfo getMediaInfo(String inFile);

  public static native String getGifInfo(String inFile);

  public static native double[] getVolumes(String filePath);

  public static native int initCLog(String path, String name, String level);
  /**
   * 单独解码音频数据
   * @param origin 本地源文件地址
   * @param des 解码后生成的音频数据文件地址
   * @param sampleRate 采样点
   * @param sampleFormat  采样位数
   */
  public static native boolean extractAudioByPath(String origin,String des,long sampleRate,long sampleFormat);

  /**
   * A null map is ignored. Keys and values are copied into two arrays at the same index, so
   * names[i] is paired with paths[i] in the map's iteration order.
   */
  public static void setFontMap(Map<String, String> maps) {
    if (maps == null)
      return;
    String[] names = new String[maps.size()];
    String[] paths = new String[maps.size()];
    int i = 0;
    Iterator<Map.Entry<String, String>> it = maps.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> entry = it.next();
      names[i] = entry.getKey();
      paths[i] = entry.getValue();
      ++i;
    }
    setFontMap(names, paths);
  }

  public static boolean captureFrame(String inFile, String outFile, long frameTime) {
    // -1, -1, 0, 0 are the same values the MCrop overload sends for a null crop.
    return captureFrame(inFile, outFile, frameTime, -1, -1, 0, 0);
  }

  public static boolean extractAudio(String origin, String des, long sampleRate, long sampleFormat) {
    return extractAudioByPath(origin, des, sampleRate, sampleFormat);
  }

  public static boolean captureFrame(String inFile, String outFile, MCrop crop, long frameTime) {
    return captureFrame(inFile, outFile, frameTime,
        crop == null ? -1 : crop.getRx(),
        crop == null ? -1 : crop.getRy(),
        crop == null ? 0 : crop.getWidth(),
        crop == null ? 0 : crop.getHeight());
  }

  /**
   * Boxes each value from the native array into a new list in the same order.
   */
  public static List<Double> getVolumeList(String path) {
    double[] volumeList = getVolumes(path);
    List<Double> result = new ArrayList<>();
    for (double tmp : volumeList) {
      result.add(tmp);
    }
    return result;
  }

  public static native boolean captureWindowFrame(long windowPtr,String outFile, long frameTime);
  /**
   * Captures at time zero of the window's native mix.
   */
  public static boolean captureFirstFrame(MWindow window, String outFile) {
    return captureWindowFrame(window.mNativeObject,outFile,0);
  }

  public static boolean captureFrame(MWindow window, String outFile, long frameTime) {
    return captureWindowFrame(window.mNativeObject,outFile,frameTime);
  }

  public static native boolean extractAudio(long windowPtr,String outFile);

  public static boolean extractAudio(MWindow window, String outFile) {
    return extractAudio(window.mNativeObject,outFile);
  }

  public static native void nativeCreateVideo(long windowPtr,String outFile);

  public static void createVideoFile(MWindow window,String outFile) {
    nativeCreateVideo(window.mNativeObject,outFile);
  }

  public interface CaptureListener {
    void capture(Bitmap bitmap);
  }

  public static class Snapshot {
    /**
     * Non-zero only while a capture is in progress inside mediaSnapshot; it is set and cleared
     * under this object's lock.
     */
    public volatile long nativeSnapshot = 0;
    /**
     * Once set by releaseSnapshot it is never reset, so mediaSnapshot on the same instance stops
     * before any view after that.
     */
    public volatile boolean cancel = false;

    /**
     * Synchronized with the capture block, so it waits for the current view's capture to finish
     * before it frees the handle; setting cancel first stops the loop at the next view.
     */
    public synchronized void releaseSnapshot() {
      cancel = true;
      if (nativeSnapshot != 0) {
        MagicJni.releaseSnapshot(nativeSnapshot);
        nativeSnapshot = 0;
      }
    }

    public synchronized void viewSnapshot(MMediaView mView, int width, int height, long frameTime, CaptureListener listener) {
      if (nativeSnapshot != 0) {
        // A negative cut end means the end is cut start plus media duration: start 1000 and
        // duration 5000 give an end of 6000.
        snapshot(nativeSnapshot, mView.getMediaUrl(), mView.getCutStartTs(), mView.getCutEndTs() < 0 ? mView.getCutStartTs() + mView.getMediaDuration() : mView.getCutEndTs(), frameTime, width, height, listener);
      }
    }

    public void mediaSnapshot(MViewGroup mView, int width, int height, long frameTime, CaptureListener listener) {
      if (mView == null) return;
      // Returns without work when the group is null or has no views.
      if (!CollectionUtils.isNotEmpty(mView.getViews())) return;
      for (MView itr : mView.getViews()) {
        if (cancel) {
          break;
        } else if (itr.getType() != MView.MagicViewType.TRANSITION) {
          synchronized (this) {
            // A fresh native snapshot is made for each view and released right after, all under
            // the lock, so releaseSnapshot never sees a handle mid-capture.
            nativeSnapshot = nativeSnapshot();
            snapshot(nativeSnapshot, ((MMediaView) itr).getMediaUrl(), ((MMediaView) itr).getCutStartTs(), ((MMediaView) itr).getCutEndTs() < 0 ? ((MMediaView) itr).getCutStartTs() + ((MMediaView) itr).getMediaDuration() : ((MMediaView) itr).getCutEndTs(), frameTime, width, height, listener);
            if (nativeSnapshot != 0) {
              MagicJni.releaseSnapshot(nativeSnapshot);
              nativeSnapshot = 0;
            }
          }
        }
      }
    }
  }

  public native static long nativeSnapshot();

  public native static void snapshot(long snapshotPtr, String filename, long cts, long cet, long position, int rx, int ry, CaptureListener listener);

  public native static void releaseSnapshot(long snapshotPtr);

  public static native void initMix(boolean isUseOpenCL);


  public native static long nativeCreateTailVideoHandle();

  public native static void nativeTailVideo(long ptr,String inputFile,int videoWidth, int videoHeight, long tailTime, String tailPictPath, String outputFile, int rx, int ry, int frameRatio);

  public native static void DestroyTailVideoHandle(long ptr);

}

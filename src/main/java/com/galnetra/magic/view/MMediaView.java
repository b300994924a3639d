/*
 * Abstract base for timeline media items that keeps timing, source, placement, crop, filter and
 * fade settings in Java fields and mirrors them to a native media view. createMMediaView first
 * gets native handles for the filters, layout and crop, creating them on demand, and then builds
 * the native view from the mirrored fields. Once mNativeObject is non-zero, most setters store the
 * field and forward the value along with type.getType(), which every native call receives. Volume,
 * volume fades, speed, rmSound, align, attachType and timeLinenumber are kept only in Java: their
 * setters never call native and createMMediaView does not pass them.
 */
package com.galnetra.magic.view;

import com.galnetra.magic.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MMediaView extends MView {

    /**
     * Values for attachType; this class only stores the chosen one and never sends it to native.
     */
    public static final int MEDIA_ATTACH_TYPE_NORMAL = 0;//普通的(图片 视频 自定义表情)
    public static final int MEDIA_ATTACH_TYPE_ATTACH = 1;//吸附动图
    public static final int MEDIA_ATTACH_TYPE_COMPONENT = 2;//组件

    public long viewId = 0;
    public long cutStartTs;
    /**
     * The -1 defaults of cutEndTs and showDuration are passed to native unchanged by
     * createMMediaView.
     */
    public long cutEndTs = -1;
    public long mediaDuration = 0;
    public long showDuration = -1;//非视频 展示时间

    public boolean rmSound = false;
    public String mediaUrl = "";

    public boolean repeat = false;
    /**
     * 图片附着到视频的时间点
     */
    public long attachTime = 0;
    /**
     * layout and crop may stay null; createMMediaView then passes 0 as their handles, and
     * setLayout or setCrop with null does not call native.
     */
    public MLayout layout;
    public boolean align = false;
    public double speed = 1.0;
    /**
     * May be null or empty, in which case createMMediaView passes a null handle array.
     */
    public List<MFilter> filters;
    public String scaleType = "Normal";
    public String bgColor = "#FFFFFF";
    public MCrop crop;
    public int rotation = 0;
    public float volume = 1.0f;
    public long volumeFadeInDuration = 0;
    public long volumeFadeOutDuration = 0;
    public long videoFadeInDuration = 0;
    public long videoFadeOutDuration = 0;
    public boolean isTailVideo = false;
    public String sourceContent = "";
    public int zIndex = 0;

    public int timeLinenumber = 1; //所在轴
    public int attachType = MEDIA_ATTACH_TYPE_NORMAL;

    public MMediaView() {
    }

    /**
     * Child handles come first because they are arguments of the native constructor. For two
     * filters, fs holds their two native handles in list order, and any filter without a handle
     * gets one created.
     */
    public long createMMediaView() {
        long []fs = null;

        if (CollectionUtils.isNotEmpty(filters)) {
            fs = new long[filters.size()];
            for (int i = 0; i < filters.size(); i++) {
                fs[i] = filters.get(i).initNativeObject();
            }
        }

        // Returns the new native handle; this method does not store it in mNativeObject itself.
        return createMMediaView(viewId, type.getType(),
                cutStartTs, cutEndTs,
                mediaDuration, attachTime,
                mediaUrl, layout == null? 0: layout.initNativeObject(),
                fs, crop != null? crop.initNativeObject(): 0, rotation, isTailVideo,
                videoFadeInDuration, videoFadeOutDuration, scaleType,
                bgColor, repeat, sourceContent, showDuration, zIndex);
    }

    public void setRmSound(boolean rmSound){
        this.rmSound = rmSound;
    }

    public boolean isRmSound(){
        return rmSound;
    }

    public void setTailVideo(boolean isTailVideo){
        this.isTailVideo = isTailVideo;
        if(mNativeObject != 0){
            setNativeTail(mNativeObject, type.getType(), isTailVideo);
        }
    }

    public boolean isTailVideo(){
        return isTailVideo;
    }

    public void setVolumeFadeInDuration(long volumeFadeInDuration) {
        this.volumeFadeInDuration = volumeFadeInDuration;
    }

    public void setVolumeFadeOutDuration(long volumeFadeOutDuration) {
        this.volumeFadeOutDuration = volumeFadeOutDuration;
    }

    public long getVolumeFadeInDuration() {
        return volumeFadeInDuration;
    }

    public long getVolumeFadeOutDuration() {
        return volumeFadeOutDuration;
    }

    public void setVolume(float volume){
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        // Forwarded to native only while a crop is set. With no crop the value is only stored, and
        // createMMediaView passes it at creation.
        if(mNativeObject != 0 && crop != null){
            setRotation(mNativeObject, type.getType(), rotation);
        }
    }

    public int getRotation(){
        return rotation;
    }

    public void setCrop(MCrop crop) {
        this.crop = crop;
        // A null crop is only stored; native is not called.
        if(mNativeObject != 0 && crop != null){
            setCrop(mNativeObject, type.getType(), crop.initNativeObject());
        }
    }

    public MCrop getCrop(){
        return crop;
    }

    /**
     * Adding to an empty list goes through setFilters, which replaces the list. Otherwise the
     * filter is added to the Java list and sent to the native view.
     */
    public void addFilter(MFilter filter) {
        if (filter == null) {
            return;
        }
        if (filters == null || CollectionUtils.isEmpty(filters)) {
            // This local list shadows the field; setFilters makes it the field and sends it to
            // native.
            List<MFilter> filters = new ArrayList<>();
            filters.add(filter);
            setFilters(filters);
        } else {
            filters.add(filter);
            // The filter's native handle is created on demand before it is added.
            addFilter(mNativeObject, type.getType(), filter.initNativeObject());
        }
    }

    public List<MFilter> getFilters(){
        return filters;
    }

    public void removeFilter(MFilter filter) {
        if (filter == null) {
            return;
        }
        if (filters != null && !CollectionUtils.isEmpty(filters)) {
            // List.remove matches by equals, which MFilter does not override, so only the same
            // instance is removed.
            filters.remove(filter);
            removeFilter(mNativeObject, type.getType(), filter.initNativeObject());
        }
    }

    public void setFilters(List<MFilter> filters) {
        this.filters = filters;
        // A null or empty list clears the native filters, and the check below then returns.
        if(filters == null || CollectionUtils.isEmpty(filters)) {
            clearFilters(mNativeObject, type.getType());
        }

        if(mNativeObject == 0 || !CollectionUtils.isNotEmpty(filters)){
            return;
        }

        // Sends the whole list as a replacement set, in list order, creating any missing filter
        // handles.
        long fs[] = new long[filters.size()];
        for(int i = 0; i < filters.size(); i++){
            fs[i] = filters.get(i).initNativeObject();
        }
        setFilters(mNativeObject, type.getType(), fs);

    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    @Override
    public long createNativeObject() {
        return createMMediaView();
    }

    @Override
    public void finalize() throws Throwable {
        // Releases the native view before the superclass finalizer runs, passing the type through
        // nativeRelease(long).
        if (mNativeObject != 0) {
            nativeRelease(mNativeObject);
        }
        super.finalize();
    }

    /**
     * Public wrapper that adds the view type to the native release call.
     */
    public void nativeRelease(long nativeObject) {
        nativeRelease(nativeObject, type.getType());
    }

    public void setViewId(long viewId) {
        this.viewId = viewId;
        // Like the setters below, this stores the value first and reaches native only once the
        // view has a handle.
        if(mNativeObject != 0) {
            setViewId(mNativeObject, type.getType(), viewId);
        }
    }

    public long getViewId(){
        return viewId;
    }

    public void setCutStartTs(long cutStartTs) {
        this.cutStartTs = cutStartTs;
        if (mNativeObject != 0) {
            setNativeCutStartTs(mNativeObject, type.getType(), cutStartTs);
        }
    }

    public long getCutStartTs() {
        return cutStartTs;
    }

    public void setCutEndTs(long cutEndTs) {
        this.cutEndTs = cutEndTs;
        if (mNativeObject != 0) {
            setNativeCutEndTs(mNativeObject, type.getType(), cutEndTs);
        }
    }

    public long getCutEndTs() {
        return cutEndTs;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
        if(mNativeObject != 0) {
            setNativeMediaDuration(mNativeObject, type.getType(), mediaDuration);
        }
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
        if(mNativeObject != 0) {
            setNativeMediaUrl(mNativeObject, type.getType(), mediaUrl);
        }
    }

    public String getMediaUrl() {
        return mediaUrl;
    }


    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
        if(mNativeObject != 0) {
            setRepeat(mNativeObject, type.getType(), repeat);
        }
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setAttachTime(long attachTime) {
        this.attachTime = attachTime;
        if(mNativeObject != 0){
            setNativeAttachTime(mNativeObject, type.getType(), attachTime);
        }
    }

    public long getAttachTime() {
        return attachTime;
    }

    public void setAlign(boolean align) {
        this.align = align;
    }

    public boolean isAlign() {
        return align;
    }

    public void setLayout(MLayout layout) {
        this.layout = layout;
        // Passing null only clears the Java reference; native is not called.
        if(mNativeObject != 0 && layout != null){
            setLayout(mNativeObject, type.getType(), layout.initNativeObject());
        }
    }

    public MLayout getLayout(){
        return layout;
    }

    public double getSpeed() {
        return speed;
    }

    public void setScaleType(String value) {
        scaleType = value;
        if(mNativeObject != 0){
            setScaleType(mNativeObject, type.getType(), value);
        }
    }

    public String getScaleType() {
        return scaleType;
    }

    public void setBgColor(String value) {
        bgColor = value;
        if(mNativeObject != 0){
            setBgColor(mNativeObject, type.getType(), value);
        }
    }

    public String getBgColor() {
        return bgColor;
    }

    public long getVideoFadeInDuration() {
        return videoFadeInDuration;
    }

    public void setVideoFadeInDuration(long videoFadeInDuration) {
        this.videoFadeInDuration = videoFadeInDuration;
        if(mNativeObject != 0){
            setVideoFadeInDuration(mNativeObject, type.getType(), videoFadeInDuration);
        }
    }

    public long getVideoFadeOutDuration() {
        return videoFadeOutDuration;
    }

    public void setVideoFadeOutDuration(long videoFadeOutDuration) {
        this.videoFadeOutDuration = videoFadeOutDuration;
        if(mNativeObject != 0){
            setVideoFadeOutDuration(mNativeObject, type.getType(), videoFadeOutDuration);
        }
    }

    public int getTimeLinenumber() {
        return timeLinenumber;
    }

    public long getShowDuration() {
        return showDuration;
    }

    public void setShowDuration(long showDuration) {
        this.showDuration = showDuration;
        if(mNativeObject != 0){
            setShowDuration(mNativeObject, type.getType(), showDuration);
        }
    }

    public int getAttachType() {
        return attachType;
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    public void setSourceContent(String srcContent){
        sourceContent = srcContent;
        if(mNativeObject != 0){
            setSourceContent(mNativeObject, type.getType(), srcContent);
        }
    }

    public void setzIndex(int zIndex){
        this.zIndex = zIndex;
        if(mNativeObject != 0){
            setzIndex(mNativeObject, type.getType(), zIndex);
        }
    }

    public int getzIndex(){
        return zIndex;
    }

    public String getSourceContent(){
        return sourceContent;
    }

    public void setTimeLinenumber(int timeLinenumber) {
        this.timeLinenumber = timeLinenumber;
    }

    /**
     * The native side receives these by position, so the call in createMMediaView and this
     * signature must keep the same order.
     */
    private native long createMMediaView(long viewId, int type, long cutStartTs, long cutEndTs, long mediaDuration,
                                         long attachTime, String mediaUrl, long layoutHandle, long []filtersHandle, long cropHandle, int rotation,
                                         boolean isTailVideo, long videoFadeInDuration, long videoFadeOutDuration, String scaleType, String bgColor,
                                         boolean repeat, String srcContent, long showDuration, int zIndex);

    private native void nativeRelease(long nativeObject, int type);

    private native void setNativeMediaUrl(long nativeObject, int type, String value);

    private native void setNativeCutStartTs(long nativeObject, int type, long value);

    private native void setNativeCutEndTs(long nativeObject, int type, long value);

    private native void setNativeMediaDuration(long nativeObject, int type, long value);

    private native void setViewId(long nativeObject, int type, long id);

    private native void setRepeat(long nativeObject, int type, boolean repeat);

    private native void setNativeAttachTime(long nativeObject, int type, long attachTime);

    private native void setLayout(long nativeObject, int type, long layoutHandle);

    private native void setFilters(long nativeObject, int type, long []filtersHandle);

    private native void removeFilter(long nativeObject, int type, long filterHandle);

    private native void addFilter(long nativeObject, int type, long filterHandle);

    private native void clearFilters(long nativeObject, int type);

    private native void setScaleType(long nativeObject, int type, String value);

    private native void setRotation(long nativeObject, int type, int value);

    private native void setCrop(long nativeObject, int type, long cropHandle);

    private native void setBgColor(long nativeObject, int type, String value);

    private native void setVideoFadeInDuration(long nativeObject, int type, long value);

    private native void setVideoFadeOutDuration(long nativeObject, int type, long value);

    private native void setShowDuration(long nativeObject, int type, long value);

    private native void setNativeTail(long nativeObject, int type, boolean value);

    private native void setSourceContent(long nativeObject, int type, String value);

    private native void setzIndex(long nativeObject, int type, int value);
}

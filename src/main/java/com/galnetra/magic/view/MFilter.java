/*
 * Describes a filter by name, type and key=value options, and mirrors it to a native filter
 * object. Options are kept both as a map and as a flattened "key=value,key=value" string.
 * changeFormat builds the string from the map before native creation or an option update, and
 * getOptions rebuilds the map from the string when the map is absent. Once initNativeObject has
 * created the handle, setName and setOptions push changes to native, and finalize releases it.
 */
package com.galnetra.magic.view;

import android.text.TextUtils;

import com.galnetra.magic.util.CollectionUtils;

import java.util.HashMap;

public class MFilter {
    public static final int OPENGL_FILTER_TYPE = 1; //标准滤镜
    public static final int ZOOM_FILTER_TYPE = 2; //zoom滤镜


    public transient long mNativeObject = 0;

    // 滤镜名字 用来代表native中真实的滤镜实现类
    public String name = "";
    public int filterType = OPENGL_FILTER_TYPE;
    /**
     * Transient, so only optionStr survives serialization; getOptions restores the map from it.
     */
    public transient HashMap<String, String> options;
    public String optionStr = "";

    /**
     * For {a=1, b=2} this yields "a=1,b=2" in HashMap iteration order. A null or empty map leaves
     * optionStr unchanged.
     */
    private void changeFormat() {
        if (CollectionUtils.isNotEmpty(options)) {
            StringBuffer stringBuffer = new StringBuffer();
            for (String key : options.keySet()) {
                stringBuffer.append(key).append("=").append(options.get(key)).append(",");
            }
            // Drops the trailing comma added after the last pair.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            optionStr = stringBuffer.toString();
        }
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
            // Formats the options right before creation so the native filter receives the current
            // map.
            changeFormat();
            mNativeObject = createNativeObject(name, optionStr);
        }
        return mNativeObject;
    }

    public String getName() {
        return name;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType){
        // Stored only in Java; filterType is not passed to the native filter.
        this.filterType = filterType;
    }

    public void setName(String name) {
        this.name = name;
        if (mNativeObject != 0) {
            setName(mNativeObject, name);
        }
    }

    public HashMap<String, String> getOptions() {
        if (CollectionUtils.isEmpty(options) && !TextUtils.isEmpty(optionStr)) {
            options = new HashMap<>();
            String[] uv = optionStr.split(",");
            for (String u : uv) {
                // The limit of 2 keeps any '=' inside a value, so "k=a=b" maps k to "a=b".
                String[] u1 = u.split("=", 2);
                options.put(u1[0], u1[1]);
            }
        }
        return options;
    }

    public void setOptions(HashMap<String, String> options) {
        this.options = options;
        // Cleared first because changeFormat keeps the old string for a null or empty map, which
        // would otherwise resend stale options.
        optionStr = "";
        changeFormat();
        if (mNativeObject != 0) {
            setOptions(mNativeObject, optionStr);
        }
    }

    private native void setOptions(long nativeObject, String value);

    private native void setName(long nativeObject, String value);

    private native long createNativeObject(String name, String options);

    private native void nativeRelease(long nativeObject);
}

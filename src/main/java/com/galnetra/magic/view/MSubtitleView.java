/*
 * Describes a subtitle overlay on the Java side and mirrors it into native render objects. A
 * subtitle holds up to two Font styles for title and sub text, each with an optional FontShadow,
 * plus background, padding, timing, layout and image settings. Native handles are created lazily:
 * MView.initNativeObject calls createNativeObject, which in turn creates or reuses the font,
 * shadow and layout handles it passes down. Every setter writes the Java field first and forwards
 * the value to native only once a handle exists. Values set before creation reach native through
 * the create call instead.
 */
package com.galnetra.magic.view;

public class MSubtitleView extends MView {

    /**
     * Shadow settings for a Font. Its native handle is made on first use by the owning Font.
     * Although initNativeFont is private, the enclosing class and the sibling Font class can still
     * call it.
     */
    public static class FontShadow {
        public String color = "";
        public int blur = 0;
        public int offsetX = 0;
        public int offsetY = 0;

        /**
         * Handle of the native shadow; 0 means it has not been created yet. Because the field is
         * transient, Java serialization skips it, so a deserialized copy starts with no handle.
         */
        public transient long mNativeObject = 0;

        /**
         * Creates the native shadow from the current field values only when no handle exists. Once
         * the handle is nonzero, later calls return the same handle. So several Fonts sharing one
         * FontShadow instance all pass the same native shadow.
         */
        private long initNativeFont() {
            if (mNativeObject == 0) {
                mNativeObject = MSubtitleView.createNativeFontShadow(color, blur, offsetX, offsetY);
            }
            return mNativeObject;
        }

        /**
         * Releases the native shadow when the garbage collector finalizes this object. A shadow
         * that never got a handle has nothing to release.
         */
        @Override
        public void finalize() throws Throwable {
            super.finalize();
            if (0 != mNativeObject) {
                MSubtitleView.nativeReleaseFontShadow(mNativeObject);
            }
        }

        public int getBlur() {
            return blur;
        }

        public String getColor() {
            return color;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }

        /**
         * Each setter stores the value and pushes it to native only when a handle exists. Before
         * that, initNativeFont reads the stored value when it creates the handle.
         */
        public void setBlur(int blur) {
            this.blur = blur;
            if (0 != mNativeObject) {
                MSubtitleView.setFontShadowBlur(mNativeObject, blur);
            }
        }

        public void setColor(String color) {
            this.color = color;
            if (0 != mNativeObject) {
                MSubtitleView.setFontShadowColor(mNativeObject, color);
            }
        }

        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            if (0 != mNativeObject) {
                MSubtitleView.setFontShadowOffsetX(mNativeObject, offsetX);
            }
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            if (0 != mNativeObject) {
                MSubtitleView.setFontShadowOffsetY(mNativeObject, offsetY);
            }
        }
    }

    /**
     * Text style for one line of subtitle text. Its native font is built on first use by the
     * enclosing view, and the shadow, if set, is created as part of that same call.
     */
    public static class Font {
        public String text = "";
        public String font = "";
        public int fontSize = 0;
        public String fontColor = "";
        /**
         * Defaults to 1 and is passed to native unchanged by createNativeFont and setFontAlign.
         */
        public int align = 1;
        public int linePadding = 0;// 行间距
        public int letterPadding = 0;// 字间距
        public int strokeWidth = 0; // 描边宽度
        public String strokeColor = ""; // 描边颜色
        public FontShadow shadow;

        /**
         * Native font handle; 0 means not yet created. Being transient, it is skipped by Java
         * serialization.
         */
        public transient long mNativeObject = 0;

        /**
         * Builds the native font once, passing the shadow's handle, created here if needed, or 0
         * when shadow is null. For example, a Font whose shadow was never set and whose fontSize
         * is 24 calls createNativeFont with 24 as the size and 0 as the last argument.
         */
        private long initNativeFont() {
            if (mNativeObject == 0) {
                mNativeObject = MSubtitleView.createNativeFont(text, font, fontSize, fontColor, align, linePadding, letterPadding, strokeWidth, strokeColor, null == shadow ? 0 : shadow.initNativeFont());
            }
            return mNativeObject;
        }

        /**
         * Releases only this font's handle. The shadow's native object is released separately by
         * FontShadow's own finalizer.
         */
        @Override
        public void finalize() throws Throwable {
            super.finalize();
            if (0 != mNativeObject) {
                MSubtitleView.nativeReleaseFont(mNativeObject);
            }
        }

        public int getAlign() {
            return align;
        }

        public String getFont() {
            return font;
        }

        public String getFontColor() {
            return fontColor;
        }

        public int getFontSize() {
            return fontSize;
        }

        public int getLetterPadding() {
            return letterPadding;
        }

        public int getLinePadding() {
            return linePadding;
        }

        public FontShadow getShadow() {
            return shadow;
        }

        public String getStrokeColor() {
            return strokeColor;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }

        public String getText() {
            return text;
        }

        public void setAlign(int align) {
            this.align = align;
            if (0 != mNativeObject) {
                MSubtitleView.setFontAlign(mNativeObject, align);
            }
        }

        public void setFont(String font) {
            this.font = font;
            if (0 != mNativeObject) {
                MSubtitleView.setFont(mNativeObject, font);
            }
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
            if (0 != mNativeObject) {
                MSubtitleView.setFontColor(mNativeObject, fontColor);
            }
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
            if (0 != mNativeObject) {
                MSubtitleView.setFontSize(mNativeObject, fontSize);
            }
        }

        public void setLetterPadding(int letterPadding) {
            this.letterPadding = letterPadding;
            if (0 != mNativeObject) {
                MSubtitleView.setLetterPadding(mNativeObject, letterPadding);
            }
        }

        public void setLinePadding(int linePadding) {
            this.linePadding = linePadding;
            if (0 != mNativeObject) {
                MSubtitleView.setLinePadding(mNativeObject, linePadding);
            }
        }

        /**
         * Replacing the shadow on a live font swaps the native shadow too: a new FontShadow gets
         * its handle created here, and null detaches it by sending 0. The previous FontShadow
         * keeps its own handle until it is finalized.
         */
        public void setShadow(FontShadow shadow) {
            this.shadow = shadow;
            if (0 != mNativeObject) {
                MSubtitleView.setFontShadow(mNativeObject, null == shadow ? 0 : shadow.initNativeFont());
            }
        }

        public void setStrokeColor(String strokeColor) {
            this.strokeColor = strokeColor;
            if (0 != mNativeObject) {
                MSubtitleView.setStrokeColor(mNativeObject, strokeColor);
            }
        }

        public void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            if (0 != mNativeObject) {
                MSubtitleView.setStrokeWidth(mNativeObject, strokeWidth);
            }
        }

        public void setText(String text) {
            this.text = text;
            if (0 != mNativeObject) {
                MSubtitleView.setText(mNativeObject, text);
            }
        }
    }

    /**
     * Either font may stay null, in which case 0 is sent to native in place of a font handle.
     */
    public Font titleFont;
    public Font subFont;
    public long viewId = 0;
    public long attachTime = 0;
    /**
     * detachTime starts at -1 while attachTime starts at 0. Both are sent to native exactly as
     * stored.
     */
    public long detachTime  = -1;
    public String bgColor  = "";
    public boolean shadow = false;
    public String shadowColor = "";
    public MLayout layout;
    /**
     * Kept only on the Java side: neither createNativeObject nor setTimeLinenumber sends it to
     * native.
     */
    public int timeLinenumber = 1;
    public int topPadding = 0;
    public int leftPadding = 0;
    public int linePadding = 0;
    public int shadowPaddingX = 0;
    public int shadowPaddingY = 0;
    /**
     * Image URL and its layout. The URL is sent even when null, whereas a null imageLayout is sent
     * as 0.
     */
    public String strImageUrl;
    public MLayout imageLayout;
    public int rotation = 0;

    /**
     * 不参与渲染，不传给native层。
     */
    public String canvasJson;

    /**
     * Tags the view as SUBTITLE, so MViewGroup sends type code 5 alongside this view's handle.
     */
    public MSubtitleView() {
        this.type = MagicViewType.SUBTITLE;
    }

    /**
     * Static natives for Font and FontShadow handles. The static nested classes have no enclosing
     * view instance, so they call these directly with their own handle as the first argument.
     */
    public static native long createNativeFont(String text, String font, int fontSize, String fontColor, int align, int linePadding, int letterPadding, int strokeWidth, String strokeColor, long shadow);

    public static native long createNativeFontShadow(String color, int blur, int offsetX, int offsetY);

    public static native void nativeReleaseFont(long nativeObject);

    public static native void nativeReleaseFontShadow(long nativeObject);

    public static native void setFont(long nativeObject, String font);

    public static native void setFontAlign(long nativeObject, int align);

    public static native void setFontColor(long nativeObject, String fontColor);

    public static native void setFontShadow(long nativeObject, long shadow);

    public static native void setFontShadowBlur(long nativeObject, int blur);

    public static native void setFontShadowColor(long nativeObject, String color);

    public static native void setFontShadowOffsetX(long nativeObject, int offsetX);

    public static native void setFontShadowOffsetY(long nativeObject, int offsetY);

    public static native void setFontSize(long nativeObject, int fontSize);

    public static native void setLetterPadding(long nativeObject, int letterPadding);

    public static native void setLinePadding(long nativeObject, int linePadding);

    public static native void setStrokeColor(long nativeObject, String strokeColor);

    public static native void setStrokeWidth(long nativeObject, int strokeWidth);

    public static native void setText(long nativeObject, String text);

    /**
     * Builds every dependent native object before the subtitle itself. The image layout, both
     * fonts with their shadows, and the layout are each created on demand or reused if they
     * already have a handle; null ones become 0. This method is reached through
     * MView.initNativeObject, which stores the returned handle in mNativeObject.
     */
    @Override
    public long createNativeObject() {
        long imageLayoutNativeObject = 0;
        if(null != imageLayout) {
            imageLayoutNativeObject = imageLayout.initNativeObject();
        }
        // Argument order must match the private native createNativeObject signature. Neither
        // timeLinenumber nor canvasJson is among the arguments.
        return createNativeObject(viewId,
                attachTime, detachTime,
                (null == titleFont ? 0 : titleFont.initNativeFont()),
                (null == subFont ? 0 : subFont.initNativeFont()),
                bgColor, (null == layout ? 0 : layout.initNativeObject()), shadow, shadowColor,
                topPadding, leftPadding, linePadding, shadowPaddingX, shadowPaddingY,
                strImageUrl, imageLayoutNativeObject, rotation);
    }

    /**
     * Releases only the subtitle's own native object. Each Font releases its own handle in its own
     * finalizer.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (0 != mNativeObject) {
            nativeRelease(mNativeObject);
        }
    }

    public long getAttachTime() {
        return attachTime;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getCanvasJson() {
        return canvasJson;
    }

    public long getDetachTime() {
        return detachTime;
    }

    public MLayout getImageLayout() {
        return imageLayout;
    }

    public MLayout getLayout() {
        return layout;
    }

    public int getLeftPadding() {
        return leftPadding ;
    }

    public int getLinePadding() {
        return linePadding ;
    }

    public int getRotation() {
        return rotation;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public int getShadowPaddingX() {
        return shadowPaddingX ;
    }

    public int getShadowPaddingY() {
        return shadowPaddingY ;
    }

    public String getStrImageUrl() {
        return strImageUrl;
    }

    public Font getSubFont() {
        return subFont;
    }

    public int getTimeLinenumber() {
        return timeLinenumber;
    }

    public Font getTitleFont() {
        return titleFont;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public long getViewId() {
        return viewId;
    }

    public boolean isShadow() {
        return shadow;
    }

    /**
     * As in every forwarding setter here, the field is written first, so a later
     * createNativeObject also picks up the value.
     */
    public void setAttachTime(long attachTime) {
        this.attachTime = attachTime;
        if (0 != mNativeObject) {
            setAttachTime(mNativeObject, attachTime);
        }
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
        if (0 != mNativeObject) {
            setBgColor(mNativeObject, bgColor);
        }
    }

    public void setCanvasJson(String canvasJson) {
        this.canvasJson = canvasJson;
    }

    public void setDetachTime(long detachTime) {
        this.detachTime = detachTime;
        if (0 != mNativeObject) {
            setDetachTime(mNativeObject, detachTime);
        }
    }

    /**
     * Setting a null image layout after creation changes only the Java field; the native side
     * keeps the previous layout. setLayout behaves the same way.
     */
    public void setImageLayout(MLayout imageLayout) {
        this.imageLayout = imageLayout;
        if(0 != mNativeObject && null != imageLayout) {
            setImageLayout(mNativeObject, imageLayout.initNativeObject());
        }
    }

    public void setLayout(MLayout layout) {
        this.layout = layout;
        // A non-null layout is created on demand, or its existing handle reused, before it is
        // attached to the native view.
        if(0 != mNativeObject && null != layout) {
            setLayout(mNativeObject, layout.initNativeObject());
        }
    }

    /**
     * Every padding setter sends all five padding values through one native call, so native always
     * gets the current set together. For example, after setTopPadding(4) and then
     * setLeftPadding(8), the second call sends top 4 and left 8 with the other three values
     * unchanged.
     */
    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
        if (0 != mNativeObject) {
            setPadding(mNativeObject, topPadding, leftPadding, linePadding, shadowPaddingX, shadowPaddingY) ;
        }
    }

    public void setLinePadding(int linePadding) {
        this.linePadding = linePadding;
        if (0 != mNativeObject) {
            setPadding(mNativeObject, topPadding, leftPadding, linePadding, shadowPaddingX, shadowPaddingY) ;
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        if (0 != mNativeObject) {
            setRotation(mNativeObject, rotation);
        }
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        if (0 != mNativeObject) {
            setShadow(mNativeObject, shadow);
        }
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
        if (0 != mNativeObject) {
            setShadowColor(mNativeObject, shadowColor);
        }
    }

    public void setShadowPaddingX(int shadowPaddingX) {
        this.shadowPaddingX = shadowPaddingX;
        if (0 != mNativeObject) {
            setPadding(mNativeObject, topPadding, leftPadding, linePadding , shadowPaddingX , shadowPaddingY) ;
        }
    }

    public void setShadowPaddingY(int shadowPaddingY) {
        this.shadowPaddingY = shadowPaddingY;
        if (0 != mNativeObject) {
            setPadding(mNativeObject, topPadding, leftPadding, linePadding , shadowPaddingX , shadowPaddingY) ;
        }
    }

    /**
     * Unlike the layout setters, a null URL is still sent to native.
     */
    public void setStrImageUrl(String strImageUrl) {
        this.strImageUrl = strImageUrl;
        if(0 != mNativeObject){
            setImageUrl(mNativeObject,strImageUrl);
        }
    }

    /**
     * Attaching a Font to a live view creates that font's native object, and its shadow's, if it
     * has none. Passing null sends 0.
     */
    public void setSubFont(Font subFont) {
        this.subFont = subFont;
        if(0 != mNativeObject) {
            setSubFont(mNativeObject, null == subFont ? 0 : subFont.initNativeFont());
        }
    }

    public void setTimeLinenumber(int timeLinenumber) {
        this.timeLinenumber = timeLinenumber;
    }

    /**
     * Same handling as setSubFont: the font is created on demand, and null is sent as 0.
     */
    public void setTitleFont(Font titleFont) {
        this.titleFont = titleFont;
        if(0 != mNativeObject) {
            setTitleFont(mNativeObject, null == titleFont ? 0 : titleFont.initNativeFont());
        }
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
        if (0 != mNativeObject) {
            setPadding(mNativeObject, topPadding, leftPadding, linePadding, shadowPaddingX,shadowPaddingY);
        }
    }

    public void setViewId(long viewId) {
        this.viewId = viewId;
        if(0 != mNativeObject) {
            setViewId(mNativeObject, viewId);
        }
    }

    /**
     * Instance natives for the subtitle handle. The long parameters named with Native are handles
     * taken from the font and layout objects, not style values.
     */
    private native long createNativeObject(long viewId, long attachTime, long detachTime, long titleFontNative, long subFontNative, String bgColor, long layoutNative, boolean shadow, String shadowColor, int topPadding, int leftPadding, int linePadding, int shadowPaddingX, int shadowPaddingY, String strImageUrl, long imageLayout, int rotation);
    private native void nativeRelease(long nativeObject);

    private native void setAttachTime(long nativeObject, long attachTime);
    private native void setBgColor(long nativeObject, String bgColor);
    private native void setDetachTime(long nativeObject, long detachTime);
    private native void setImageLayout(long nativeObject, long imageLayoutNative);
    private native void setImageUrl(long nativeObject, String strImageUrl);
    private native void setLayout(long nativeObject, long layoutNative);
    private native void setPadding(long nativeObject, int topPadding, int leftPadding, int linePadding, int shadowPaddingX, int shadowPaddingY);
    private native void setRotation(long nativeObject, int rotation);
    private native void setShadow(long nativeObject, boolean shadow);
    private native void setShadowColor(long nativeObject, String shadowColor);
    private native void setSubFont(long nativeObject, long subFontNative);
    private native void setTitleFont(long nativeObject, long titleFontNative);
    private native void setViewId(long nativeObject, long viewId);

}

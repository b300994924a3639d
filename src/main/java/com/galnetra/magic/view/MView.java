/*
 * Base for every renderable view. It holds the view type code and a lazily created native handle,
 * which subclasses build in createNativeObject and initNativeObject caches.
 */
package com.galnetra.magic.view;

public abstract class MView {
    public enum MagicViewType {
        GROUP(0),
        VIDEO(1),
        PICTURE(2),
        TRANSITION(3),
        GIF(4),
        SUBTITLE(5),
        SVG(6),
        COLOR(7);

        /**
         * Integer code sent to native with each child handle; for example, VIDEO sends 1.
         */
        public int type;

        MagicViewType(int t) {
            this.type = t;
        }

        public int getType() {
            return this.type;
        }
    }

    public MagicViewType type;
    public transient long mNativeObject = 0;

    public abstract long createNativeObject();

    public MagicViewType getType() {
        return type;
    }

    /**
     * Once a nonzero handle is stored, later calls return it without creating another.
     */
    public long initNativeObject() {
        if(0 == mNativeObject) {
            mNativeObject = createNativeObject();
        }
        return mNativeObject;
    }
}

/*
 * Keeps an ordered Java list of child views in step with a native group object. Adding or setting
 * children first makes sure the group's own handle exists. It then creates or reuses each child's
 * handle and sends it along with the child's type code. Removing a child updates the Java list and
 * tells native only about children that already have a handle.
 */
package com.galnetra.magic.view;

import com.galnetra.magic.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MViewGroup extends MView {

    public List<MView> views = new ArrayList<>();

    public MViewGroup() {
        this.type = MagicViewType.GROUP;
    }

    /**
     * A view added twice is stored twice in the list and sent to native twice.
     */
    public void addView(MView view) {
        initNativeObject();
        long viewNativeObject = view.initNativeObject();
        views.add(view);
        nativeAddView(mNativeObject, viewNativeObject, view.type.getType());
    }

    /**
     * The handle and type arrays line up index by index with the input list; for example, the
     * third view fills slot 2 of both. When CollectionUtils.isNotEmpty rejects the list, nothing
     * happens, not even creation of the group.
     */
    public void addViews(List<? extends MView> views) {
        if(CollectionUtils.isNotEmpty(views)) {
            long[] viewObjects = new long[views.size()];
            int[] viewTypes = new int[views.size()];
            initNativeObject();
            for(int i = 0;i < views.size();++i) {
                MView view = views.get(i);
                viewObjects[i] = view.initNativeObject();
                viewTypes[i] = view.type.getType();
                this.views.add(view);
            }
            nativeAddViews(mNativeObject, viewObjects, viewTypes);
        }
    }

    @Override
    public long createNativeObject() {
        return createNativeViewGroup();
    }

    /**
     * Releases the group handle before calling super.finalize, the reverse of the order the other
     * views use.
     */
    @Override
    public void finalize() throws Throwable {
        if(0 != mNativeObject) {
            nativeRelease(mNativeObject);
        }
        super.finalize();
    }

    public List<MView> getViews() {
        return views;
    }

    public void removeAllViews() {
        views.clear();
        nativeRemoveAllView(mNativeObject);
    }

    /**
     * List.remove drops only the first equal entry.
     */
    public void removeView(MView view) {
        views.remove(view);
        if(0 != view.mNativeObject) {
            nativeRemoveView(mNativeObject, view.mNativeObject, view.type.getType());
        }
    }

    /**
     * Replaces the list object itself, so a list obtained earlier from getViews no longer tracks
     * the group's children.
     */
    public void setViews(List<? extends MView> views) {
        if(CollectionUtils.isNotEmpty(views)) {
            long[] viewObjects = new long[views.size()];
            int[] viewTypes = new int[views.size()];
            initNativeObject();
            this.views = new ArrayList<>();
            for(int i = 0;i < views.size();++i) {
                MView view = views.get(i);
                viewObjects[i] = view.initNativeObject();
                viewTypes[i] = view.type.getType();
                this.views.add(view);
            }
            nativeSetViews(mNativeObject, viewObjects, viewTypes);
        }
    }

    private native long createNativeViewGroup();

    private native void nativeAddView(long nativeObject, long viewNativeObject, int viewType);

    private native void nativeAddViews(long nativeObject, long[] viewsNativeObject, int[] viewTypes);

    private native void nativeRemoveAllView(long nativeObject);

    private native void nativeRemoveView(long nativeObject, long viewNativeObject, int viewType);

    private native void nativeRelease(long nativeObject);

    private native void nativeSetViews(long nativeObject, long[] viewsNativeObject, int[] viewTypes);
}

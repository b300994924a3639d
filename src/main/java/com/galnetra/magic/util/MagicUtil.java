/*
 * Converts between JSON and a tree of window and view model objects, deep-copies that tree with a
 * size scale factor, and extracts the audio track of a video file. Parsing goes through magicGson,
 * whose polymorphic adapter picks the concrete view class from a "type" field, and toWindow then
 * runs resetWindow over the parsed tree. cloneWindow copies top-down (config, root group, attach
 * group, audios), with cloneView dispatching each node by runtime type to a per-type copier that
 * scales sizes, paddings and offsets and truncates them to int. extractAudio reads a video's
 * duration with MediaPlayer, wraps the file in a one-view window and passes that to MagicJni.
 */
package com.galnetra.magic.util;

import androidx.annotation.NonNull;

import android.media.MediaPlayer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.galnetra.magic.MAudio;
import com.galnetra.magic.MConfig;
import com.galnetra.magic.MWindow;
import com.galnetra.magic.MagicJni;
import com.galnetra.magic.view.MColorView;
import com.galnetra.magic.view.MCrop;
import com.galnetra.magic.view.MFilter;
import com.galnetra.magic.view.MGifView;
import com.galnetra.magic.view.MImageView;
import com.galnetra.magic.view.MLayout;
import com.galnetra.magic.view.MMediaView;
import com.galnetra.magic.view.MSubtitleView;
import com.galnetra.magic.view.MSvgView;
import com.galnetra.magic.view.MTransitionView;
import com.galnetra.magic.view.MVideoView;
import com.galnetra.magic.view.MView;
import com.galnetra.magic.view.MViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MagicUtil {

    /**
     * Gson's reflective adapter fills fields directly without calling setters, so resetWindow
     * afterwards pushes each parsed part back through its setter. Empty input makes fromJson
     * return null, and resetWindow then throws NullPointerException.
     */
    public static MWindow toWindow(String json) {
        MWindow window = magicGson().fromJson(json, MWindow.class);
        resetWindow(window);
        return window;
    }

    /**
     * The "type" value selects the MView subclass; a missing or unregistered type makes the
     * factory throw JsonParseException. Unlike toWindow, no reset pass runs on the result.
     */
    public static MView toView(String json) {
        return magicGson().fromJson(json, MView.class);

    }

    /**
     * The factory writes the "type" discriminator for each registered subtype; serializing a view
     * whose class was not registered in magicGson throws JsonParseException.
     */
    public static String toJson(MWindow window) {
        return magicGson().toJson(window);
    }

    /**
     * Uses a narrower factory rooted at MMediaView with only the five media subtypes, so JSON
     * whose type is GROUP, TRANSITION or SUBTITLE fails to parse here even though magicGson
     * accepts it.
     */
    public static MMediaView toMMediaView(String json) {
        RuntimeTypeAdapterFactory<MMediaView> myRuntimeTypeAdapterFactory = RuntimeTypeAdapterFactory.of(MMediaView.class, "type")
                // 注册视频类型
                .registerSubtype(MVideoView.class, MMediaView.MagicViewType.VIDEO.name())
                // 注册图片类型
                .registerSubtype(MImageView.class, MMediaView.MagicViewType.PICTURE.name())
                // 注册GIF类型
                .registerSubtype(MGifView.class, MMediaView.MagicViewType.GIF.name())
                // 注册SVG类型
                .registerSubtype(MSvgView.class, MMediaView.MagicViewType.SVG.name())
                // 注册纯色类型
                .registerSubtype(MColorView.class, MMediaView.MagicViewType.COLOR.name());
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(myRuntimeTypeAdapterFactory).disableHtmlEscaping().create();
        return gson.fromJson(json, MMediaView.class);
    }

    public static String toJson(MView view) {
        return magicGson().toJson(view);
    }


    /**
     * Builds a new factory and Gson on every call; it is shared by toWindow, toView and both
     * toJson methods. Type labels are the enum constant names, for example "VIDEO" or "GROUP".
     */
    public static Gson magicGson() {
        RuntimeTypeAdapterFactory<MView> myRuntimeTypeAdapterFactory = RuntimeTypeAdapterFactory.of(MView.class, "type")
                // 注册view group类型
                .registerSubtype(MViewGroup.class, MView.MagicViewType.GROUP.name())
                // 注册视频类型
                .registerSubtype(MVideoView.class, MView.MagicViewType.VIDEO.name())
                // 注册图片类型
                .registerSubtype(MImageView.class, MView.MagicViewType.PICTURE.name())
                // 注册转场类型
                .registerSubtype(MTransitionView.class, MView.MagicViewType.TRANSITION.name())
                // 注册GIF类型
                .registerSubtype(MGifView.class, MView.MagicViewType.GIF.name())
                // 注册SVG类型
                .registerSubtype(MSvgView.class, MView.MagicViewType.SVG.name())
                // 注册纯色类型
                .registerSubtype(MColorView.class, MView.MagicViewType.COLOR.name())
                // 注册字幕类型
                .registerSubtype(MSubtitleView.class, MView.MagicViewType.SUBTITLE.name());
        return new GsonBuilder().registerTypeAdapterFactory(myRuntimeTypeAdapterFactory).disableHtmlEscaping().create();
    }


    /**
     * Reassigns every window part to itself so setter-side handling runs on data Gson wrote
     * directly into fields. A null window throws NullPointerException.
     */
    public static void resetWindow(MWindow window) {

        window.setConfig(window.getConfig());
        window.setAudios(window.getAudios());

        // 处理根节点
        resetViewGroup(window.getVideo());

        // 处理att节点
        resetViewGroup(window.getAttaches());

        // The root group is reassigned only after its whole subtree has been reset, so nested
        // setViews calls run first.
        window.setVideo(window.getVideo());
        // Attaches are reassigned only when present with at least one view; resetViewGroup above
        // already ignores a null or empty group.
        if (window.getAttaches() != null && CollectionUtils.isNotEmpty(window.getAttaches().getViews())) {
            window.setAttaches(window.getAttaches());
        }

    }

    /**
     * Post-order recursion: for a group A holding group B holding a video, B's setViews runs
     * before A's. Null groups and groups without views are skipped, and non-group children are
     * left untouched.
     */
    public static void resetViewGroup(MViewGroup viewGroup) {
        if (viewGroup != null && CollectionUtils.isNotEmpty(viewGroup.getViews())) {
            List<MView> views = viewGroup.getViews();
            for (MView view : views) {
                if (view instanceof MViewGroup) {
                    MViewGroup mViewGroup = (MViewGroup) view;
                    resetViewGroup(mViewGroup);
                }
            }
            viewGroup.setViews(viewGroup.getViews());
        }
    }


    public static MWindow cloneWindow(@NonNull MWindow source, float scale) {
        MWindow target = new MWindow();
        target.setConfig(cloneConfig(source.getConfig(), scale));
        target.setVideo(cloneViewGroup(source.getVideo(), scale));
        if (source.getAttaches() != null) {
            target.setAttaches(cloneViewGroup(source.getAttaches(), scale));
        }
        // Audios are copied with the MAudio copy constructor and are not scaled; a null or empty
        // list leaves the target's audios as the constructor set them.
        if (CollectionUtils.isNotEmpty(source.getAudios())){
            List<MAudio> list = new ArrayList<>();
            for (MAudio mAudio : source.getAudios()) {
                list.add(new MAudio(mAudio));
            }
            target.setAudios(list);
        }
        return target;
    }


    /**
     * Only the child list is carried over. A child that cloneView cannot handle is added as a null
     * entry, and an empty source leaves the target's views as the constructor set them.
     */
    public static MViewGroup cloneViewGroup(@NonNull MViewGroup source, float scale) {
        MViewGroup target = new MViewGroup();
        List<MView> views = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(source.getViews())) {
            for (MView view : source.getViews()) {
                views.add(cloneView(view, scale));
            }
            target.setViews(views);
        }
        return target;
    }

    /**
     * Branch order matters: a class matching more than one instanceof test takes the first. Any
     * view outside these four kinds yields null.
     */
    public static MView cloneView(@NonNull MView source, float scale) {
        MView target;
        if (source instanceof MMediaView) {
            target = cloneMediaView((MMediaView) source, scale);
        } else if (source instanceof MSubtitleView) {
            target = cloneSubtitleView((MSubtitleView) source, scale);
        } else if (source instanceof MTransitionView) {
            target = cloneTransitionView((MTransitionView) source, scale);
        } else if (source instanceof MViewGroup) {
            target = cloneViewGroup((MViewGroup) source, scale);
        } else {
            target = null;
        }
        return target;
    }

    /**
     * The instanceof order likewise decides which class is built when one extends another; an
     * unmatched media class returns null without copying anything.
     */
    public static MMediaView cloneMediaView(@NonNull MMediaView source, float scale) {
        MMediaView target;
        if (source instanceof MVideoView) {
            target = new MVideoView();
        } else if (source instanceof MGifView) {
            target = new MGifView();
        } else if (source instanceof MImageView) {
            target = new MImageView();
        } else if (source instanceof MSvgView) {
            target = new MSvgView();
        } else if (source instanceof MColorView) {
            target = new MColorView();
        } else {
            target = null;
        }

        if (target != null) {
            // Times, URLs, speed, volume, fades, rotation and zIndex are copied unscaled; only the
            // layout below depends on scale.
            target.setViewId(source.getViewId());
            target.setAttachTime(source.getAttachTime());
            target.setCutStartTs(source.getCutStartTs());
            target.setCutEndTs(source.getCutEndTs());
            target.setMediaUrl(source.getMediaUrl());
            target.setTailVideo(source.isTailVideo());
            target.setRepeat(source.isRepeat());
            target.setMediaDuration(source.getMediaDuration());
            target.setShowDuration(source.getShowDuration());
            target.setAlign(source.isAlign());
            target.setRmSound(source.isRmSound());
            target.setSpeed(source.getSpeed());
            target.setRotation(source.getRotation());
            target.setScaleType(source.getScaleType());
            target.setBgColor(source.getBgColor());
            target.setSourceContent(source.getSourceContent());
            target.setVolume(source.getVolume());
            target.setVolumeFadeInDuration(source.getVolumeFadeInDuration());
            target.setVolumeFadeOutDuration(source.getVolumeFadeOutDuration());
            target.setVideoFadeInDuration(source.getVideoFadeInDuration());
            target.setVideoFadeOutDuration(source.getVideoFadeOutDuration());
            target.setTimeLinenumber(source.getTimeLinenumber());
            target.setAttachType(source.getAttachType());
            target.setzIndex(source.getzIndex());

            if (source.getLayout() != null) {
                target.setLayout(cloneLayout(source.getLayout(), scale));
            }

            if (source.getCrop() != null) {
                // Crop goes through MCrop's copy constructor and is not scaled.
                MCrop mCrop = new MCrop(source.getCrop());
                target.setCrop(mCrop);
            }

            // A non-empty filter list is rebuilt element by element; a null or empty list is
            // handed over as the same reference.
            if (CollectionUtils.isNotEmpty(source.getFilters())) {
                List<MFilter> list = new ArrayList<>();
                for (MFilter filter : source.getFilters()) {
                    list.add(cloneMFilter(filter));
                }
                target.setFilters(list);
            } else {
                target.setFilters(source.getFilters());
            }
        }
        return target;
    }

    /**
     * Each scaled value is truncated toward zero by the int cast: width 1080 at scale 0.333 gives
     * 359.64, stored as 359. Position is copied as is.
     */
    public static MLayout cloneLayout(@NonNull MLayout layout, float scale) {
        MLayout target = new MLayout();
        target.setHeight((int) (layout.getHeight() * scale));
        target.setWidth((int) (layout.getWidth() * scale));
        target.setPosition(layout.getPosition());
        target.setRx((int) (layout.getRx() * scale));
        target.setRy((int) (layout.getRy() * scale));
        return target;
    }

    /**
     * Name and options are handed over as the getters return them, with no copy made here.
     */
    public static MFilter cloneMFilter(@NonNull MFilter filter) {
        MFilter target = new MFilter();
        target.setName(filter.getName());
        target.setOptions(filter.getOptions());
        return target;
    }

    /**
     * Times, colors, shadow flag, image URL and canvas JSON are copied unchanged, while layouts,
     * fonts and paddings follow scale.
     */
    public static MSubtitleView cloneSubtitleView(@NonNull MSubtitleView source, float scale) {
        MSubtitleView target = new MSubtitleView();
        target.setAttachTime(source.getAttachTime());
        target.setViewId(source.getViewId());
        target.setTimeLinenumber(source.getTimeLinenumber());
        target.setDetachTime(source.getDetachTime());
        target.setBgColor(source.getBgColor());
        target.setShadow(source.isShadow());
        target.setShadowColor(source.getShadowColor());

        if (source.getLayout() != null) {
            target.setLayout(cloneLayout(source.getLayout(), scale));
        }

        if (source.getTitleFont() != null) {
            target.setTitleFont(cloneFont(source.getTitleFont(), scale));
        }

        if (source.getSubFont() != null) {
            target.setSubFont(cloneFont(source.getSubFont(), scale));
        }

        if (source.getImageLayout() != null) {
            target.setImageLayout(cloneLayout(source.getImageLayout(), scale));
        }


        target.setStrImageUrl(source.getStrImageUrl());
        target.setCanvasJson(source.getCanvasJson());
        target.setRotation(source.getRotation());
        // Example: leftPadding 30 at scale 1.5 becomes 45.
        target.setLeftPadding((int) (source.getLeftPadding() * scale));
        target.setTopPadding((int) (source.getTopPadding() * scale));
        target.setLinePadding((int) (source.getLinePadding() * scale));
        target.setShadowPaddingX((int) (source.getShadowPaddingX() * scale));
        target.setShadowPaddingY((int) (source.getShadowPaddingY() * scale));
        return target;
    }

    /**
     * Font size, line and letter padding and stroke width scale: size 36 at scale 0.5 becomes 18.
     * Font name, colors and text are unchanged, and the shadow is cloned only when present.
     */
    public static MSubtitleView.Font cloneFont(@NonNull MSubtitleView.Font source, float scale) {
        MSubtitleView.Font target = new MSubtitleView.Font();
        target.setFont(source.getFont());
        target.setFontColor(source.getFontColor());
        target.setFontSize((int) (source.getFontSize() * scale));
        target.setLinePadding((int) (source.getLinePadding() * scale));
        target.setText(source.getText());
        target.setStrokeColor(source.getStrokeColor());
        target.setLetterPadding((int) (source.getLetterPadding() * scale));
        target.setStrokeWidth((int) (source.getStrokeWidth() * scale));
        if (source.getShadow() != null) {
            target.setShadow(cloneFontShadow(source.getShadow(), scale));
        }
        return target;
    }

    /**
     * Blur and both offsets scale and truncate, for example offsetX 3 at scale 0.5 gives 1; the
     * color is kept.
     */
    public static MSubtitleView.FontShadow cloneFontShadow(@NonNull MSubtitleView.FontShadow source, float scale) {
        MSubtitleView.FontShadow target = new MSubtitleView.FontShadow();
        target.setBlur((int) (source.getBlur() * scale));
        target.setColor(source.getColor());
        target.setOffsetX((int) (source.getOffsetX() * scale));
        target.setOffsetY((int) (source.getOffsetY() * scale));
        return target;
    }

    /**
     * Scale is not used: duration, name and options carry no sizes.
     */
    public static MTransitionView cloneTransitionView(@NonNull MTransitionView source, float scale) {
        MTransitionView target = new MTransitionView();
        target.setDuration(source.getDuration());
        target.setName(source.getName());
        target.setOptions(source.getOptions());

        return target;
    }

    /**
     * Frame size scales while fps stays the same, so a scaled window keeps its timing.
     */
    public static MConfig cloneConfig(@NonNull MConfig source, float scale) {
        MConfig target = new MConfig();
        target.setWidth((int) (source.getWidth() * scale));
        target.setHeight((int) (source.getHeight() * scale));
        target.setFps(source.getFps());
        return target;
    }

    /**
     * Any failure in preparing the player, building the window or the native call is caught and
     * reported as false.
     */
    public static boolean extractAudio(String video, String wav) {
        try {
            MediaPlayer player = new MediaPlayer();
            // setDataSource and prepare can throw; releasing the player here before rethrowing
            // keeps it from staying allocated when the outer catch returns false.
            try {
                player.setDataSource(video);
                player.prepare();
            } catch (Exception e) {
                player.release();
                throw e;
            }
            // The duration is read before release, since the player cannot be queried afterwards;
            // it is the only value taken from the MediaPlayer.
            int duration = player.getDuration();
            player.release();
            MWindow window = new MWindow();
            MViewGroup video_viewGroup = new MViewGroup();
            MMediaView video_mediaView = new MVideoView();
            video_mediaView.setMediaDuration(duration);
            video_mediaView.setMediaUrl(video);
            // Collections.singletonList is immutable, so adding views to this group later would
            // throw UnsupportedOperationException.
            video_viewGroup.setViews(Collections.singletonList(video_mediaView));
            window.setVideo(video_viewGroup);
            // A default MConfig is set so the native side receives a window with a config present;
            // no size is given.
            window.setConfig(new MConfig());
            return MagicJni.extractAudio(window, wav);
        } catch (Exception e) {
            return false;
        }
    }

}

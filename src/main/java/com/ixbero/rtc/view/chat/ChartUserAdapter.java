/*
 * Shows one list item per user in a call: the adapter's data list holds only user ids, while each
 * user's name, head image, mute flags and camera surface live in the ChatUser map from RtcManager.
 * Update methods find an id's index in the list, change the map entry and notify that index so
 * convert redraws it. The item at selectPreviewPosition gets padding, shows the head image and
 * never receives a camera surface; other items host their user's surface.
 */
package com.ixbero.rtc.view.chat;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixbero.rtc.R;
import com.ixbero.rtc.manager.RtcManager;
import com.ixbero.rtc.net.socket.message.RtcUser;

import java.util.List;
import java.util.Map;

/**
 * Item user video list
 */
public class ChartUserAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts at 0; setting it redraws nothing, and items pick it up on their next bind.
     */
    public int selectPreviewPosition;
    /**
     * Keyed by user id; convert skips listed ids without an entry here.
     */
    public Map<String, ChatUser> userMap;

    public ChartUserAdapter() {
        super(R.layout.rtc_list_item_user);
        userMap = RtcManager.getInstance().getUserMap();
        if (userMap != null && !userMap.isEmpty()) {
            // Initial item order is the map's key iteration order.
            addData(userMap.keySet());
        }
    }

    /**
     * 判断当前对象是否存在
     *
     * @param userId 用户id
     * @return true-存在，false-不存在
     */
    public boolean containsUser(String userId) {
        return !getData().isEmpty() && getData().contains(userId);
    }

    /**
     * Returns the stored entry for a known id, else a new ChatUser with that id that is not added
     * to the map or list; updateData registers it.
     */
    public ChatUser createDataIfNull(String userId) {
        ChatUser chatUser = null;
        // 判断当前用户是否存在ChartUser数据源中
        if (!TextUtils.isEmpty(userId)) {
            chatUser = userMap.get(userId);
            if (chatUser != null) return chatUser;
        }
        // 当前用户数据源不存在，创建当前用户数据源
        chatUser = new ChatUser();
        chatUser.setUserId(userId);
        return chatUser;
    }

    public int getSelectPreviewPosition() {
        return selectPreviewPosition;
    }

    public ChatUser getUserData(int position) {
        if (position >= 0 && position < getData().size()) {
            // Null when the position is out of range or when the id has no map entry.
            return userMap.get(getData().get(position));
        }
        return null;
    }

    public void removeData(String userId, boolean notify) {
        int currentPosition = getData().indexOf(userId);
        if (currentPosition < 0) return;
        // Only the list loses the id; its map entry, surface included, stays.
        getData().remove(userId);
        if (notify) notifyItemRemoved(currentPosition);
    }

    public void setSelectPreviewPosition(int selectPreviewPosition) {
        this.selectPreviewPosition = selectPreviewPosition;
    }

    /**
     * 如果用户存在，则更新数据，如果用户不存在，则添加数据。
     *
     * @param chatUser 用户
     */
    public void updateData(ChatUser chatUser, boolean notifyDataSetChange) {
        // For a known id the passed object is not stored, so its changes show only if it is the
        // instance already in the map. A new id is stored and appended, and addData signals the
        // insertion itself, so the flag only matters for known ids.
        if (containsUser(chatUser.getUserId())) {
            int indexOf = getData().indexOf(chatUser.getUserId());
            if (notifyDataSetChange) notifyItemChanged(indexOf);
        } else {
            userMap.put(chatUser.getUserId(), chatUser);
            addData(chatUser.getUserId());
        }
    }

    public void updateDataAudioMute(String peerId, boolean closeAudio) {
        if (TextUtils.isEmpty(peerId)) return;
        int indexOf = getData().indexOf(peerId);
        if (indexOf < 0) {
            return;
        }
        ChatUser chatUser = userMap.get(peerId);
        // The flag holds open state, so closeAudio true clears it; the item is redrawn even
        // without a map entry.
        if (chatUser != null) chatUser.setOpenVoiceStream(!closeAudio);
        notifyItemChanged(indexOf);
    }

    public void updateDataVideoMute(String peerId, boolean closeVideo) {
        if (TextUtils.isEmpty(peerId)) return;
        int indexOf = getData().indexOf(peerId);
        if (indexOf < 0) {
            return;
        }
        ChatUser chatUser = userMap.get(peerId);
        // Same inversion: closeVideo true marks the video closed.
        if (chatUser != null) chatUser.setOpenVideoStream(!closeVideo);
        notifyItemChanged(indexOf);
    }

    public void updateUserInfo(List<RtcUser> userList) {
        if (userList == null || userList.isEmpty()) return;
        // Only listed users get a new head image; one full redraw follows, even when none matched.
        for (RtcUser user : userList) {
            String userId = user.getUserId();
            String icon = user.getIcon();
            if (containsUser(userId)) {
                ChatUser chatUser = userMap.get(userId);
                if (chatUser != null) {
                    chatUser.setUserHead(icon);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, String userId) {
        int currentPosition = baseViewHolder.getLayoutPosition();
        ChatUser chatUser = userMap.get(userId);
        if (chatUser == null) return;

        RelativeLayout rootContainer = baseViewHolder.getView(R.id.rl_root_container);
        FrameLayout cameraStreamContainer = baseViewHolder.getView(R.id.fl_camera_stream_container);
        View bgContainer = baseViewHolder.getView(R.id.rtc_id_name_bg);
        ImageView userHeadIcon = baseViewHolder.getView(R.id.iv_user_head);
        TextView userNameText = baseViewHolder.getView(R.id.tv_user_name);
        ImageView closeAudioIcon = baseViewHolder.getView(R.id.iv_close_voice);
        ImageView closeVideoIcon = baseViewHolder.getView(R.id.iv_close_video);

        // init
        cameraStreamContainer.setVisibility(View.INVISIBLE);
        // Holders are reused, so every toggled view is reset before this user's state is applied.
        userHeadIcon.setVisibility(View.INVISIBLE);
        closeAudioIcon.setVisibility(View.INVISIBLE);
        closeVideoIcon.setVisibility(View.INVISIBLE);
        bgContainer.setVisibility(View.VISIBLE);

        // container padding
        if (currentPosition == selectPreviewPosition) {
            // setPadding takes pixels, so the frame's width varies with screen density.
            rootContainer.setPadding(5, 5, 5, 5);
        } else {
            rootContainer.setPadding(0, 0, 0, 0);
        }

        // show the user head only when the camera is closed or the item is selected
        if (currentPosition != selectPreviewPosition && chatUser.isOpenVideoStream()) {
            cameraStreamContainer.setVisibility(View.INVISIBLE);
        } else {
            // Example: with item 0 selected, item 2 with video on hides its head and relies on the
            // surface attached below, while item 0 shows its head.
            userHeadIcon.setVisibility(View.VISIBLE);
        }

        if (!chatUser.isOpenVideoStream()) {
            // A closed camera swaps the name background for the close-video icon.
            closeVideoIcon.setVisibility(View.VISIBLE);
            bgContainer.setVisibility(View.INVISIBLE);
        }

        if (!chatUser.isOpenVoiceStream()) {
            closeAudioIcon.setVisibility(View.VISIBLE);
        }

        // set user name
        userNameText.setText(chatUser.getUserName());

        // set user head
        RequestOptions requestOptions = RequestOptions
                .placeholderOf(R.drawable.rtc_ic_default_user_head);
        // The placeholder shows until the head image loads.
        Glide.with(getContext()).applyDefaultRequestOptions(requestOptions)
                .load(chatUser.getUserHead()).into(userHeadIcon);

        // camera
        SurfaceView cameraSurface = chatUser.getCameraSurface();
        // The selected item never gets the surface, so it keeps showing the head image.
        if (cameraSurface != null && currentPosition != selectPreviewPosition) {
            cameraStreamContainer.setVisibility(View.VISIBLE);
            ViewParent parent = cameraSurface.getParent();
            // A View can have only one parent, so the surface is detached from its old container
            // first; this empties that whole container, not just the surface. A recycled item's
            // container is emptied too, so it shows this user's surface alone.
            if (parent != null) {
                if (parent instanceof FrameLayout) {
                    ((FrameLayout) parent).removeAllViews();
                }
            }
            cameraStreamContainer.removeAllViews();
            cameraStreamContainer
                    .addView(cameraSurface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));

            cameraSurface.setZOrderOnTop(true);//设置surface放在顶端
            cameraSurface.setZOrderMediaOverlay(true);//设置surface级别覆盖窗口或者其他surface
        }
    }
}

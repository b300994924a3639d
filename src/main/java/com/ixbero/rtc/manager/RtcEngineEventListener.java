package com.ixbero.rtc.manager;

import com.ixbero.rtc.view.chat.ChatUser;

/**
 * Callbacks for channel join, remote stream subscription, network quality and device errors.
 */
public interface RtcEngineEventListener {

    /**
     * 加入频道结果
     *
     * @param success 是否成功
     */
    void onJoinChannelResult(boolean success);

    /**
     * 订阅远端媒体流事件
     *
     * @param remoteUser -订阅的远端用户
     */
    void onSubscribeResult(ChatUser remoteUser);

    /**
     * 取消订阅远端媒体流事件
     */
    void onUnsubscribeResult(ChatUser remoteUser);

    /**
     * 网络不稳定
     */
    void onNetworkBad(String uidName);

    /**
     * 网络中断
     */
    void onNetworkDisconnect(String uidName);

    /**
     * 摄像头打开失败等异常
     */
    void onError();
}

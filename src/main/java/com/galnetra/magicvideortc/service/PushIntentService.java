package com.galnetra.magicvideortc.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galnetra.magic.app.MainApplication;
import com.galnetra.magicvideortc.VideoApplicationAttach;
import com.galnetra.magicvideortc.model.PushChildItem;
import com.galnetra.magicvideortc.model.PushItem;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ixbero.rtc.RtcAnswerBeforeCallback;
import com.ixbero.rtc.RtcClient;

import java.nio.charset.StandardCharsets;

/**
 * 个推透传消息：视频通话邀请(PushItem.connectionPushBO)进入接听页面
 */
public class PushIntentService extends GTIntentService {

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        // The payload bytes are decoded as UTF-8 JSON. A payload that is not valid JSON makes Gson
        // throw.
        PushItem pushItem = new Gson().fromJson(new String(message.getPayload(), StandardCharsets.UTF_8), PushItem.class);
        // Only messages that carry connectionPushBO are call invitations. All other messages are
        // ignored.
        if (pushItem == null || pushItem.getConnectionPushBO() == null) {
            return;
        }
        PushChildItem bo = pushItem.getConnectionPushBO();
        // This cast requires the Application to be MainApplication.
        VideoApplicationAttach attach = ((MainApplication) context.getApplicationContext()).getAttach();
        //未登录过通话用户时不接听
        if (attach.getUserId() == null) {
            return;
        }
        RtcClient.answer(context)
                .userId(attach.getUserId())
                .userName(attach.getUserName())
                .hostId(bo.getHostId())
                .hostName(bo.getLiveTitle())
                .hostHead(bo.getIcon())
                .roomId(bo.getRoomId())
                .roomName(pushItem.getTitle())
                .reportId(bo.getReportId() == 0 ? null : String.valueOf(bo.getReportId()))
                .callTime(bo.getStartDate())
                .isSingleCall(bo.getSingleCall() == 1)
                .answerBeforeCallback(new RtcAnswerBeforeCallback() {
                    @Override
                    public boolean canAnswer() {
                        // Every invitation may be answered.
                        return true;
                    }

                    @Override
                    public void roomError() {
                        // roomError may run off the main thread, and a Toast needs a Looper, so it
                        // is posted to the main one.
                        new Handler(Looper.getMainLooper()).post(() ->
                                Toast.makeText(context, "通话已结束", Toast.LENGTH_SHORT).show());
                    }
                })
                .build()
                .rtc();
    }
}

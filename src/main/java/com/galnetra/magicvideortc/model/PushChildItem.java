package com.galnetra.magicvideortc.model;

import java.io.Serializable;

/**
 * 连麦推送内容（发送方的connectionPushRequest）
 */
public class PushChildItem implements Serializable {

    public String hostId;
    public String liveTitle;
    public String icon;
    public long startDate;
    public String roomId;
    public int reportId;
    public int singleCall;

    public String getHostId() {
        return hostId;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getIcon() {
        return icon;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getReportId() {
        return reportId;
    }

    public int getSingleCall() {
        return singleCall;
    }
}

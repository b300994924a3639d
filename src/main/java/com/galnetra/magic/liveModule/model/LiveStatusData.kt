/*
 * Holds one live job's id, status, tag and push details, and answers state questions by
 * lowercasing the status or tag and comparing it with fixed keywords.
 */
package com.galnetra.magic.liveModule.model

import android.text.TextUtils

class LiveStatusData(
    var jobId: String,
    var status: String,
    var jobDetails: PushUrl,
    var jobTag: String
) {

    /**
     * Both "delete" and "finish" count as finished.
     */
    fun isFinish(): Boolean {
        val status = this.status.toLowerCase()
        return TextUtils.equals("delete", status) || TextUtils.equals("finish", status)
    }

    fun isMeeting(): Boolean {
        val jobTag = this.jobTag.toLowerCase()
        return TextUtils.equals("meeting", jobTag)
    }

    fun isPause(): Boolean {
        val status = this.status.toLowerCase()
        return TextUtils.equals("pause", status)
    }

    fun isPortrait(): Boolean {
        // Unlike the other checks, showType is compared exactly, without lowercasing.
        return TextUtils.equals("9:16", jobDetails.showType)
    }
}

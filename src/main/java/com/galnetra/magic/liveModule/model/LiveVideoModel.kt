package com.galnetra.magic.liveModule.model

import android.text.TextUtils

/**
 * The live or meeting that the Flutter side asks to push ("info" of pushToNativePage).
 */
class LiveVideoModel {
    var jobId: Long = 0
    var url: String? = null
    var name: String? = null
    var jobTag: String? = null
    var showType: String? = null
    var startTime: String? = null
    var endTime: String? = null

    fun isPortrait(): Boolean {
        // Only the exact string "9:16" counts as portrait. Null or any other value means
        // landscape.
        return TextUtils.equals("9:16", showType)
    }

    fun isMeeting(): Boolean {
        // The match ignores case. A null jobTag is not a meeting.
        return "meeting".equals(jobTag, true)
    }
}

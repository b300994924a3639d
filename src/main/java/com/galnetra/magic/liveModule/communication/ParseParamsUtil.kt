/*
 * Builds a LiveVideoModel from a params map whose "info" entry holds a nested map of live-video
 * fields. Each field is copied only when present, and "pushUrl" goes into url. Null or empty
 * params, or a missing "info", give null.
 */
package com.galnetra.magic.liveModule.communication

import com.galnetra.magic.liveModule.model.LiveVideoModel

/**
 * 解析参数
 */
fun parseLiveWatch(params: HashMap<String, Any>?): LiveVideoModel? {
    if (params == null || params.isEmpty()) {
        return null
    }
    val info = params["info"]
    var liveVideoInfo: LiveVideoModel? = null
    if (info != null) {
        liveVideoInfo = LiveVideoModel()
        // Casts assume info is a map and that endTime, pushUrl and startTime are Strings; other
        // types throw.
        val map = info as HashMap<String, Any>
        if (map["endTime"] != null) {
            liveVideoInfo.endTime = map["endTime"] as String
        }
        if (map["pushUrl"] != null) {
            liveVideoInfo.url = map["pushUrl"] as String
        }
        if (map["startTime"] != null) {
            liveVideoInfo.startTime = map["startTime"] as String
        }
        if (map["jobId"] != null) {
            // jobId goes through toString then toLong, so 42 and "42" both give 42L, while
            // non-numeric text throws NumberFormatException.
            liveVideoInfo.jobId = map["jobId"].toString().toLong()
        }
        if (map["name"] != null) {
            liveVideoInfo.name = map["name"].toString()
        }
        if (map["jobTag"] != null) {
            liveVideoInfo.jobTag = map["jobTag"].toString()
        }
        if (map["showType"] != null) {
            liveVideoInfo.showType = map["showType"].toString()
        }
    }
    return liveVideoInfo
}

/*
 * Builds a VideoCallModel from the nested "info" map, or returns null when the params are null,
 * empty or have no "info" entry.
 */
package com.galnetra.magicvideortc.utils

import com.galnetra.magicvideortc.model.VideoCallModel

fun parseVideoCall(params: HashMap<String, Any>?): VideoCallModel? {
    if (params != null && !params.isEmpty() && params["info"] != null) {
        val videoCallModel = VideoCallModel()
        // These unchecked casts need "info" to be a HashMap and each present field to be a String,
        // or a ClassCastException is thrown; absent keys leave the model's defaults.
        val info = params["info"] as HashMap<String, Any>
        if (info["userId"] != null) {
            videoCallModel.setUserId(info["userId"] as String)
        }
        if (info["userName"] != null) {
            videoCallModel.setUserName(info["userName"] as String)
        }
        if (info["callUserName"] != null) {
            videoCallModel.setCallUserName(info["callUserName"] as String)
        }
        if (info["callUserId"] != null) {
            videoCallModel.setCallUserId(info["callUserId"] as String)
        }
        if (info["callUserClientId"] != null) {
            videoCallModel.setCallUserClientId(info["callUserClientId"] as String)
        }
        return videoCallModel
    }
    return null
}

package com.galnetra.magic.push

import android.content.Context
import com.galnetra.magicvideortc.service.PushHelpService
import com.igexin.sdk.PushManager

/**
 * Starts the push SDKs: Getui, whose service is the app's PushHelpService.
 */
object AppPush {
    fun init(context: Context) {
        PushManager.getInstance().initialize(context.applicationContext, PushHelpService::class.java)
    }
}

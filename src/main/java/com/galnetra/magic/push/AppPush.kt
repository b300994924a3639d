package com.galnetra.magic.push

import android.content.Context
import com.galnetra.magicvideortc.service.PushHelpService
import com.galnetra.magicvideortc.service.PushIntentService
import com.igexin.sdk.PushManager

/**
 * Starts the push SDKs: Getui, whose service is the app's PushHelpService and whose transmissions reach
 * PushIntentService.
 */
object AppPush {
    fun init(context: Context) {
        // The application context is passed so the SDK holds no Activity. The intent service is
        // registered after initialize.
        PushManager.getInstance().initialize(context.applicationContext, PushHelpService::class.java)
        PushManager.getInstance().registerPushIntentService(context.applicationContext, PushIntentService::class.java)
    }
}

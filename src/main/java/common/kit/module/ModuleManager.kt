package common.kit.module

import android.app.Application
import app.util.NativePage
import com.galnetra.magic.liveModule.communication.OpenActivityConfigsKt
import com.galnetra.magic.liveModule.communication.OpenActivityHelperKt

/**
 * Sets up the app's native modules at start: each registers the native pages that the Dart side opens by
 * name through pushToNativePage.
 */
class ModuleManager private constructor() {
    fun init(application: Application) {
        // The key is the page name the Dart side sends. A second put with the same key replaces
        // the earlier opener.
        NativePage.pageRegistry[OpenActivityConfigsKt.ACTIVITY_LIVE_PUSH] = { context, args ->
            OpenActivityHelperKt.openLivePushActivity(context, args)
        }
    }

    companion object {
        val instance: ModuleManager by lazy { ModuleManager() }
    }
}

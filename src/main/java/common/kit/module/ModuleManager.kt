package common.kit.module

import android.app.Application

/**
 * Sets up the app's native modules at start: each registers the native pages that the Dart side opens by
 * name through pushToNativePage.
 */
class ModuleManager private constructor() {
    lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }

    companion object {
        val instance: ModuleManager by lazy { ModuleManager() }
    }
}

package app.runtime

import android.content.Context

/**
 * What the app reads at run time from anywhere: its Application context, set by AppInitializer at start.
 */
class ApplicationRuntime {
    companion object {
        /**
         * lateinit: reading it before it is set throws UninitializedPropertyAccessException.
         */
        lateinit var applicationContext: Context
    }
}

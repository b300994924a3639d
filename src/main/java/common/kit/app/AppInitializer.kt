package common.kit.app

import android.app.Application
import app.runtime.ApplicationRuntime

/**
 * The first step of the app's start: sets up what the app reads at run time.
 */
class AppInitializer {
    companion object {
        fun init(application: Application) {
            // Keeps the application context, which outlives any single activity, for later reads.
            ApplicationRuntime.applicationContext = application.applicationContext
        }
    }
}

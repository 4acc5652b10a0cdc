/*
 * Debug lines are posted to the main thread and written only when Config.debugEnabled is set.
 * Error lines are logged at once in every case.
 */
package telemetry.core

import android.os.Handler
import android.os.Looper
import android.util.Log

object Logger {
    fun debugLog(tag: String?, message: String?) {
        if (Config.debugEnabled) {
            Handler(Looper.getMainLooper()).post(DebugLogTask(tag, message))
        }
    }

    fun logError(tag: String?, message: String?) {
        Log.e(Config.logTag, (if (tag == null) "" else "[$tag] ") + if (message == null) "" else message)
    }
}

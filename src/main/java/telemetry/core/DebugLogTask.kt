/*
 * Runnable that writes one debug log line; a null tag or message adds nothing.
 */
package telemetry.core

import android.util.Log

class DebugLogTask(val tag: String?, val message: String?) : Runnable {

    override fun run() {
        Log.d(Config.logTag, (if (tag == null) "" else "[$tag] ") + if (message == null) "" else message)
    }
}

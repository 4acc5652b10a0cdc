/*
 * Keeps one DataStore per process over the "telemetry" preferences; getInstance is synchronized,
 * so concurrent first calls still build one instance, and it uses the application context, not the
 * caller's.
 */
package telemetry.core

import android.content.Context
import android.content.SharedPreferences

/**
 * The telemetry SharedPreferences, one instance per process.
 */
class DataStore private constructor(val prefs: SharedPreferences) {

    companion object {
        private var instance: DataStore? = null

        @Synchronized
        fun getInstance(context: Context): DataStore {
            if (instance == null) {
                instance = DataStore(context.applicationContext.getSharedPreferences("telemetry", Context.MODE_PRIVATE))
            }
            return instance!!
        }
    }
}

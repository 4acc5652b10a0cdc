package core.lib.base.trace.event

import android.content.ContentValues
import android.content.Context
import org.json.JSONObject
import telemetry.core.Config
import telemetry.core.EventDbHelper
import telemetry.core.HttpUploader
import telemetry.core.TableName
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A trace event: send() stores it in the events table, then, off the main thread, posts it to the
 * collector when sending is allowed and deletes the row once the collector took it.
 */
class TraceEvent(context: Context, val event: String, val tag: String, params: Map<String, Any?>?) {
    /**
     * The application context, so a pending event holds no activity.
     */
    private val context: Context = context.applicationContext

    @JvmField
    val params = HashMap<String, Any?>(params ?: emptyMap())

    fun put(key: String, value: Any?) {
        params[key] = value
    }

    fun send() {
        // params becomes JSON here, so values put after send are not included.
        val json = JSONObject().put("event", event).put("tag", tag).put("params", JSONObject(params))
        val data = json.toString()
        val helper = dbHelper(context)
        // Stored before posting, so an event that fails to post stays in the table.
        val id = helper.withDatabase { db ->
            db.insert(TableName.EVENTS.tableName, null, ContentValues().apply {
                put("data", data)
                put("created_at", System.currentTimeMillis())
                put("data_length", data.length)
            })
        }
        // One event posts at a time, on the single executor thread.
        executor.execute {
            val url = Config.collectorUrl
            val uploader = HttpUploader.getInstance()
            if (url != null && uploader.canSend(context, null)) {
                val response = uploader.post2(url, json, null)
                // The body is not read; closing frees the connection before the check.
                response?.close()
                // A null or failed response keeps the row for later.
                if (response?.isSuccessful == true) {
                    helper.withDatabase { it.delete(TableName.EVENTS.tableName, "_id = ?", arrayOf(id.toString())) }
                }
            }
        }
    }

    companion object {
        /** Sends one event at a time, off the main thread. */
        @JvmField
        val executor: ExecutorService = Executors.newSingleThreadExecutor()

        private var helper: EventDbHelper? = null
        private var helperContext: Context? = null

        /** The one EventDbHelper of the application that context belongs to. */
        @JvmStatic
        @Synchronized
        fun dbHelper(context: Context): EventDbHelper {
            val application = context.applicationContext
            // Compared by identity: the same application keeps its helper; another application
            // replaces it.
            if (helperContext !== application) {
                helper = EventDbHelper(application, "telemetry.db")
                helperContext = application
            }
            return helper!!
        }
    }
}

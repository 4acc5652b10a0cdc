/*
 * Contract HttpUploader implements: post a JSON object, and check whether sending is currently
 * allowed.
 */
package telemetry.core

import android.content.Context
import org.json.JSONObject
import javax.net.ssl.SSLSocketFactory
import okhttp3.Response

interface Transport {
    fun post2(url: String, params: JSONObject, factory: SSLSocketFactory?): Response?
    fun canSend(context: Context, gate: SendGate?): Boolean
}

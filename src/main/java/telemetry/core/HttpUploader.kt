/*
 * Singleton Transport that posts a gzip-compressed JSON object over OkHttp and decides whether
 * sending may happen now. post2 builds one request, creates the shared client on first use and
 * retries only when an attempt throws. canSend combines the caller's SendGate, NetworkPolicy and
 * Android connectivity state.
 */
package telemetry.core

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream
import javax.net.ssl.SSLSocketFactory

class HttpUploader private constructor() : Transport {
    var client: OkHttpClient? = null

    /**
     * Each try is a new Call, three tries at most; the factory parameter is not used.
     */
    override fun post2(url: String, params: JSONObject, factory: SSLSocketFactory?): Response? {
        var res: Response? = null
        val body = ByteArrayOutputStream()
        // use closes the GZIP stream before body.toByteArray() is read, which writes the gzip
        // trailer into the buffer.
        GZIPOutputStream(body).use { it.write(params.toString().toByteArray(Charsets.UTF_8)) }

        val request = Request.Builder().url(url).header("Content-Encoding", "gzip").post(
                RequestBody.create(
                        MediaType.parse("text/plain;charset=UTF-8"), body.toByteArray()
                )).build()

        // Built on the first post2 and reused afterwards, with a 10 s connect timeout and a 20 s
        // write timeout.
        if (client == null) {
            client = OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS).build()
        }
        var i = 0
        // Only a failed attempt counts towards the three tries; any response, successful or not,
        // ends the loop without a retry.
        while (i < 3 && res == null) {
            try {
                res = client!!.newCall(request).execute()
                Logger.debugLog("Http", "code:" + res!!.code())
            } catch (e: Exception) {
                i++
            }
        }
        // Null after three thrown attempts; otherwise the caller owns the Response and must close
        // it.
        return res
    }

    override fun canSend(context: Context, gate: SendGate?): Boolean {
        // An exception from the gate counts as not offline.
        val forcedOffline = try { gate?.isForcedOffline() == true } catch (e: Exception) { false }
        return !forcedOffline && NetworkPolicy.isSendingAllowed(context) && run {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            // A missing connectivity service, absent active network info or an exception all count
            // as connected. Only a network reported as neither connected nor connecting blocks
            // sending.
            try { if (cm is ConnectivityManager) cm.activeNetworkInfo?.isConnectedOrConnecting ?: true else true } catch (e: Exception) { true }
        }
    }

    companion object {
        private var instance: HttpUploader? = null

        @Synchronized
        fun getInstance(): HttpUploader {
            if (instance == null) {
                instance = HttpUploader()
            }
            return instance!!
        }
    }
}

/*
 * Key-value pair with a timestamp, read from JSON fields k, v and dt. fromJson returns null for
 * null JSON, or when a field is missing or dt can't be read as a long.
 */
package app.store

import org.json.JSONObject

class KeyValue(val key: String, val value: String, val timestamp: Long = 0) {

    companion object {

         fun fromJson(json: JSONObject?): KeyValue? {
            json?.apply {
                try {
                    return KeyValue(getString("k"), getString("v"), getLong("dt"))
                } catch (e: Exception) {
                }
            }
            return null
        }

    }

}

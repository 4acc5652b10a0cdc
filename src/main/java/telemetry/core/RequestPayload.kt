/*
 * Request description: a string-to-string parameter map plus a name.
 */
package telemetry.core

interface RequestPayload {
    fun getParams(): Map<String, String>
    fun getName(): String
}

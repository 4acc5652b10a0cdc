/*
 * Hook checked by HttpUploader.canSend; true, returned without an exception, blocks sending.
 */
package telemetry.core

interface SendGate {
    /**
     * 是否禁用网络发送。
     */
    fun isForcedOffline(): Boolean
}

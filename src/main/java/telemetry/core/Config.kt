package telemetry.core

/**
 * Telemetry settings. The collector URL comes from the system property "telemetry.collectorUrl";
 * with none set, trace events stay stored.
 */
object Config {
    var logTag = "Telemetry"
    var debugEnabled = false
    /**
     * Read once, when Config is first used; a later property change needs this set directly.
     */
    var collectorUrl: String? = System.getProperty("telemetry.collectorUrl")
}

/*
 * Table names that EventDbHelper uses; every entry gets the same column list.
 */
package telemetry.core

enum class TableName(val tableName: String) {
    EVENTS("events"),
    CRASH("crash"),
    PROF("prof")
}

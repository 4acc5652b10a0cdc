/*
 * Holds items in insertion order and drops duplicates, for subclasses to read.
 */
package app.events

open class TrackedSet<T> {
    val items = LinkedHashSet<T>()
}

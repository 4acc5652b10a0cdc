/*
 * Wraps the activity scan as a Runnable; it must run on the main thread, or attachToActivities
 * throws.
 */
package app.events

class ScanRunnable(private val tracker: ActivityClickBinder) : Runnable {

    override fun run() {
        tracker.attachToActivities()
    }
}

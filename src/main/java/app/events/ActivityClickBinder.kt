/*
 * Binds click tracking to each tracked activity: on the main thread it walks the set and, when a
 * listener is set, builds a ViewClickBinding over each window's root view, and that binding hooks
 * the whole tree while it is being built.
 */
package app.events

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import java.util.Collections

class ActivityClickBinder : TrackedSet<Activity>() {

    var listener: ViewEventListener? = null
    val handler = Handler(Looper.getMainLooper())
    val bindings = LinkedHashMap<String, EventBinding>()

    fun attachToActivities() {
        // Views may only be touched on the main thread, so a call from any other thread throws.
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            throw RuntimeException("Can't call getAll() when not on the UI thread")
        }
        val actualSet = Collections.unmodifiableSet(items)
        for (activity in actualSet) {
            val activityId = activity.javaClass.canonicalName
            val decorView = activity.window.decorView
            val rootView = decorView.rootView
            var binding: EventBinding? = null
            // With no listener, no binding is made and the activity is skipped.
            listener?.apply {
                binding = ViewClickBinding(rootView, "click", this, AccessibilityEvent.TYPE_VIEW_CLICKED)
            }
            if (binding != null) {
                // Bindings are keyed by class name, so a second activity of the same class
                // replaces the first entry.
                bindings.put(activityId, binding!!)
            }
        }
    }
}

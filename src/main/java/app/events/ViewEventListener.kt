/*
 * Receives the view, the event name and the immediate flag for each matched event.
 */
package app.events

import android.view.View

interface ViewEventListener {
    fun onEvent(view: View, eventName: String, immediate: Boolean)
}

/*
 * Callback that a view crawl runs for each leaf view it reaches.
 */
package app.events

import android.view.View

interface ClickHandler {
    fun handleClick(view: View)
}

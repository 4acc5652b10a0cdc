/*
 * Crawls a view tree depth first, hands each leaf view to a click handler and counts the leaves in
 * the caller's stack frame.
 */
package app.events

import android.view.View
import android.view.ViewGroup
import telemetry.core.Logger

class ViewFinder {

    val stack: ViewStack = ViewStack()

    fun findTargetViews(root: View, depth: Int, clickHandler: ClickHandler) {
        // When every slot of the stack is in use, nothing is crawled and an error is logged.
        if (stack.stack.size == stack.top) {
            Logger.logError("ViewCrawler", "View stack is full, with not match")
            return
        }
        if (root is ViewGroup) {
            val children = (0 until root.childCount).map { root.getChildAt(it) }
            // Only groups and clickable children are visited; a root that is itself a leaf is
            // handled even if it is not clickable.
            val allowTargets = children.filter { it is ViewGroup || it.isClickable }
            for (view in allowTargets) {
                findTargetViews(view, depth, clickHandler)
            }
        } else {
            // depth stays the same through the whole recursion, so three leaves raise that one
            // slot from 0 to 3.
            ++stack.stack[depth]
            clickHandler.handleClick(root)
        }
    }
}

/*
 * Sends click accessibility events from the leaf views under a root view to a listener.
 * Construction crawls the tree at once through the inherited ViewFinder, which calls handleClick
 * for each leaf. handleClick installs an AccessibilityHook that wraps the view's current delegate,
 * unless a hook is already there. Each hook keeps the delegate it replaced, so hooks form a chain
 * and every earlier delegate still sees each event.
 */
package app.events

import android.annotation.TargetApi
import android.os.Build
import android.view.View
import android.view.View.AccessibilityDelegate
import java.lang.reflect.InvocationTargetException
import java.util.WeakHashMap

class ViewClickBinding(view: View, eventName: String, listener: ViewEventListener,
                       val eventType: Int): EventBinding(ViewFinder(), eventName, listener, false)
{


    /**
     * Keys are held weakly, so an entry does not keep its view alive.
     */
    val delegates = WeakHashMap<View, AccessibilityHook>()

    init {
        viewFinder.apply {
            // push a frame for this search, crawl with its index, then pop it
            stack.stack[stack.top++] = 0;
            // Index top - 1 is the slot just pushed, and ViewFinder counts the leaves of this
            // crawl there.
            findTargetViews (view, stack.top - 1, this@ViewClickBinding)
            stack.top -= 1
            if (stack.top < 0) {
                throw ArrayIndexOutOfBoundsException(stack.top)
            }
        }
    }

    override fun handleClick(view: View) {
        var realDelegate: AccessibilityDelegate? = null
        try {
            // The delegate is read through reflection; if the lookup or the call fails,
            // realDelegate stays null and the new hook wraps nothing.
            val getDelegateMethod = view.javaClass.getMethod("getAccessibilityDelegate")
            val result = getDelegateMethod.invoke(view)
            if (result is AccessibilityDelegate) {
                realDelegate = result
            }
        } catch (e: NoSuchMethodException) {
        } catch (e: IllegalAccessException) {
        } catch (e: InvocationTargetException) {
        }

        val priorHook = realDelegate as? AccessibilityHook
        if (priorHook != null) {
            // A hook already on the view means it is bound, so no second hook is added.
            priorHook.matchesEvent(eventName)
        } else {
            // The hook wraps the view's own delegate, so that delegate still gets every event.
            val current = AccessibilityHook(realDelegate)
            view.setAccessibilityDelegate(current)
            delegates.put(view, current)
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    inner class AccessibilityHook(val delegate: AccessibilityDelegate?) : AccessibilityDelegate() {

        /**
         * True if this binding, or any hook further down the chain, uses the given event name.
         */
        fun matchesEvent(eventName: String): Boolean {
            if (this@ViewClickBinding.eventName == eventName) {
                return true;
            }
           if (delegate is AccessibilityHook) {

               return delegate.matchesEvent(eventName);
           }
            return false;
        }

        override fun sendAccessibilityEvent(host: View?, eventType: Int) {
            if (host != null) {
                // Only the configured event type reaches the listener; other types only pass
                // through.
                if (this@ViewClickBinding.eventType == eventType) {
                    listener.onEvent(host, eventName, immediate)
                }
            }
            // Every event is forwarded, matching or not and even with a null host, so the wrapped
            // delegate keeps its behaviour.
            delegate?.sendAccessibilityEvent(host, eventType);
        }
    }
}

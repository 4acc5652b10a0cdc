/*
 * Base for bindings that tie a view crawler, an event name and a listener to click handling.
 */
package app.events

abstract class EventBinding(val viewFinder: ViewFinder,
                            val eventName: String,
                            val listener: ViewEventListener,
                            val immediate: Boolean) : ClickHandler

/*
 * Fixed-size int stack of 256 slots by default; top is the next free slot.
 */
package app.events

class ViewStack(val stack: IntArray = IntArray(256), var top: Int = 0)

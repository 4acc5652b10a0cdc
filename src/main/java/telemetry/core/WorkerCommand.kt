/*
 * Worker command codes, numbered consecutively from 161 (ENQUEUE_EVENT) to 169 (ENQUEUE_PROF).
 */
package telemetry.core

enum class WorkerCommand(val code: Int) { ENQUEUE_EVENT(161), FLUSH_QUEUE(162), KILL_WORKER(163), NETWORK_STATE_CHANGE(164), FLUSH_QUEUE_CLEAR_USER(165), FLUSH_CRASH(166), ENQUEUE_CRASH(167), SEND_EVENT_IMMEDIATELY(168), ENQUEUE_PROF(169) }

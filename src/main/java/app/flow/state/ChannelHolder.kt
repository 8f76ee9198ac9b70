/*
 * Queues values in a buffered channel and exposes them as a flow, where each value reaches only
 * one collector.
 */
package app.flow.state

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class ChannelHolder<T : Any?> {

    private val channel: Channel<T> = Channel(Channel.BUFFERED)
    private var sent = false

    fun asFlow(): Flow<T> {
        return channel.receiveAsFlow()
    }

    val events: Flow<T> get() = asFlow()

    fun send(value: T) {
        // trySend never suspends; if the buffer is full, the value is not delivered.
        channel.trySend(value)
        sent = true
    }
}

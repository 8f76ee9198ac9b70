/*
 * Holds the coroutine dispatchers passed in for I/O, computation and main work.
 */
package app.bottomsheet

import kotlinx.coroutines.CoroutineDispatcher

class Dispatchers(
    val io: CoroutineDispatcher,
    private val computation: CoroutineDispatcher,
    private val main: CoroutineDispatcher
)

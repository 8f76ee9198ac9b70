// Stand-in for the djinni support library's Future: the value of a Promise, waited for with a
// timeout (java.util.concurrent semantics: TimeoutException, ExecutionException).
package com.snapchat.djinni

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class Future<T> internal constructor(private val value: CompletableFuture<T>) {
    fun get(timeout: Long, unit: TimeUnit): T = value.get(timeout, unit)

    fun get(): T = value.get()
}

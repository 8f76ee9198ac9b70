// Stand-in for the djinni support library's Promise: set once by the producer, read through its
// Future by the consumer.
package com.snapchat.djinni

import java.util.concurrent.CompletableFuture

class Promise<T> {
    private val value = CompletableFuture<T>()

    val future: Future<T> = Future(value)

    fun setValue(value: T) {
        this.value.complete(value)
    }
}

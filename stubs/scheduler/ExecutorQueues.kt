// Stand-in for the map SDK's scheduler support: the dispatchers a scheduler runs its tasks on.
package scheduler

import kotlinx.coroutines.CoroutineDispatcher

class ExecutorQueues(
    val graphicsDispatcher: CoroutineDispatcher,
    val backgroundDispatcher: CoroutineDispatcher,
    val cacheDispatcher: CoroutineDispatcher,
)

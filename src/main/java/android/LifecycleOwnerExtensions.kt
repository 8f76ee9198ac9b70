package android

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Launch the collection of this flow, restarted automatically when the lifecycle is at least
 * [Lifecycle.State.STARTED] and stopped when it falls below that state.
 * @param[block] The callback to execute when there is content to collect.
 */
fun <T> LifecycleOwner.collectWhenStarted(flow: Flow<T>, block: suspend (T) -> Unit): Job =
    collectWhenState(flow, Lifecycle.State.STARTED, block)

@JvmName("collectWhenStartedOf")
fun <T> collectWhenStarted(owner: LifecycleOwner, flow: Flow<T>, block: suspend (T) -> Unit): Job =
    owner.collectWhenStarted(flow, block)

/**
 * The launched job lives in lifecycleScope, so it is cancelled when the owner is destroyed.
 */
private fun <T> LifecycleOwner.collectWhenState(
    flow: Flow<T>,
    state: Lifecycle.State,
    block: suspend (T) -> Unit
): Job = lifecycleScope.launch { flow.flowWithLifecycle(lifecycle, state).collect { block(it) } }

/*
 * Models a request as loading, as success with its data, or as failure with its exception.
 * runRequest moves a state flow through these states around one suspending block.
 */
package network

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow

sealed class RequestState<out T> {
    object LoadingState : RequestState<Nothing>()
    data class SuccessState<T>(val data: T) : RequestState<T>()
    data class ErrorState(val exception: Exception) : RequestState<Nothing>()

    companion object {
        suspend fun <T> runRequest(target: MutableStateFlow<in RequestState<T>>, block: suspend () -> T) {
            // A cancelled block leaves the flow at LoadingState, because cancellation is rethrown
            // before the generic catch can record an error.
            target.value = LoadingState
            try {
                target.value = SuccessState(block())
            } catch (e: CancellationException) {
                // A cancelled block was replaced by a newer request, which sets the state itself.
                throw e
            } catch (e: Exception) {
                target.value = ErrorState(e)
            }
        }
    }
}

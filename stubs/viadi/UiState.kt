// Stand-in for the departures SDK's UI state (see ViadiSdk): loading, a result, or a failure with its retry.
package app.state

sealed class UiState<out T> {
    object Loading : UiState<Nothing>()

    data class Success<T>(val data: T) : UiState<T>()

    data class Failure(val exception: Exception, val retry: () -> Unit) : UiState<Nothing>()
}

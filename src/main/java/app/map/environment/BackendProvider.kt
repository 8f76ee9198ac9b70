/*
 * Supplies the backend type used by the environment and map config caches, always production.
 */
package app.map.environment

import ch.syritra.shared.map.BackendType

object BackendProvider {

    fun getBackendType(): BackendType {
        return BackendType.PROD
    }
}

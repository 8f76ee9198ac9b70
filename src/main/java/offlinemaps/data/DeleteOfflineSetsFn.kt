/*
 * For each given name, deletes that identifier through the manager and removes its entry from the
 * repository's download states.
 */
package offlinemaps.data

import io.ralmetra.offlinemap.offline.OfflineManagerInterface
import kotlinx.coroutines.flow.update

fun OfflineManagerInterface.deleteOfflineSets(names: Set<String>, repo: OfflineDataRepository) {
    names.forEach { name ->
        deleteExternalIdentifier(name)
        repo.downloadStates.update { it - name }
    }
}

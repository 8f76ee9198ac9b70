/*
 * Forwards to the manager's deleteAllData without adding any checks or state.
 */
package offlinemaps.data

import io.ralmetra.offlinemap.offline.OfflineManagerInterface

fun OfflineManagerInterface.deleteAllDataFn() {
    deleteAllData()
}

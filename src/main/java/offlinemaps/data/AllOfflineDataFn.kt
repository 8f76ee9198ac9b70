/*
 * Exposes the manager's offline data list through a plain extension function.
 */
package offlinemaps.data

import io.ralmetra.offlinemap.offline.OfflineData
import io.ralmetra.offlinemap.offline.OfflineManagerInterface

fun OfflineManagerInterface.allOfflineDataFn(): ArrayList<OfflineData> = allOfflineData()

/*
 * Returns the manager's getTotalProgress value as a Double, unchanged.
 */
package offlinemaps.data

import io.ralmetra.offlinemap.offline.OfflineManagerInterface

fun OfflineManagerInterface.totalProgressFn(): Double = getTotalProgress()

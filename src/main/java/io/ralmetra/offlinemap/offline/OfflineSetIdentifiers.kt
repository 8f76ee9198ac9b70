/*
 * Pairs a numeric offline set id with an optional external identifier.
 */
package io.ralmetra.offlinemap.offline

data class OfflineSetIdentifiers(
    val offlineSetId: Long,
    val externalIdentifier: String?
)

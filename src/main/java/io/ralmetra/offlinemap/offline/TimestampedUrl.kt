/*
 * Couples a URL string with a Long lastUpdated value for it.
 */
package io.ralmetra.offlinemap.offline

data class TimestampedUrl(
    val url: String,
    val lastUpdated: Long
)

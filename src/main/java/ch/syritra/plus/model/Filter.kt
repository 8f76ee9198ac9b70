package ch.syritra.plus.model

/**
 * A filter (tag) of the user's tour overview.
 */
data class Filter(val id: Long, val name: String)

/*
 * Holds a named filter keyed by a Long identifier, and is Serializable.
 */
package ch.syritra.shared.database

import java.io.Serializable

data class MyFilter (
        val identifier: Long,
        val name: String
):Serializable{
}

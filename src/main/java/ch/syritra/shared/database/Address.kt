/*
 * Holds a postal address where only the street may be null.
 */
package ch.syritra.shared.database

import java.io.Serializable

data class Address(
        val street: String?,
        val plz: Int,
        val town: String
):Serializable{
}

/*
 * Holds a duration as whole hours plus leftover minutes, and is Serializable.
 */
package ch.syritra.shared.database

import java.io.Serializable

data class ActivityTime(
        val hours: Int,
        val minutes: Int
):Serializable{
}

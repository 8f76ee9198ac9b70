/*
 * Describes a stored route: its name, optional filter, recording, upload and update flags, time
 * values and modification stamp.
 */
package ch.syritra.shared.database

import java.io.Serializable

data class MyRoute (
        val identifier: Long,
        val name: String,
        val filter: Long?,
        val isRecorded: Boolean,
        val isUploadPending: Boolean,
        val timeType: Int,
        val time: Double,
        val modifiedAt: Long,
        val needsUpdate: Boolean

):Serializable{
}

/*
 * JSON-decoded Swiss map point whose z height may be null.
 */
package ch.syritra.detail.cyraro.models

import ch.syritra.shared.map.SwissCoordinate
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class GtkSwissCoordinate(
    var x: Float,
    var y: Float,
    var z: Float?,
) : Serializable {
    /**
     * Passes all three values unchanged, a null z included.
     */
    fun toSwissCoordinate() = SwissCoordinate(x, y, z)
}

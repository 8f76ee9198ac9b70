/*
 * Describes a banner whose id, text and type are required and whose title and link fields are
 * optional; implements Serializable.
 */
package ch.syritra.config.data

import banner.BannerType
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class InfoBanner(
    val id: Long,
    val title: String?,
    val text: String,
    val urlText: String?,
    val urlLink: String?,
    val type: BannerType,
) : Serializable

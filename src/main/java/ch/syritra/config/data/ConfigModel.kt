/*
 * Carries an optional info banner and optional forceLoginMigration flag from JSON.
 */
package ch.syritra.config.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigModel(
    val banner: InfoBanner?,
    val forceLoginMigration: Boolean?,
)

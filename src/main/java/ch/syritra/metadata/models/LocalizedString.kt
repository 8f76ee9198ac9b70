/*
 * Holds one optional text for each of German, English, French and Italian. Moshi can map it from
 * JSON and it is Parcelable. toLocalizedMap turns it into a lookup keyed by language code; for
 * example, de "Hallo" with the others null gives a one-entry map.
 */
package ch.syritra.metadata.models

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import app.bottomsheet.LanguageCodes

/**
 * The result is a HashMap, so its iteration order need not follow the listed language order.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class LocalizedString(
    val de: String?,
    val en: String?,
    val fr: String?,
    val it: String?,
) : Parcelable {
    // Language code to text, leaving out languages without a text.
    fun toLocalizedMap(): HashMap<String, String> = listOf(
        LanguageCodes.german to de,
        LanguageCodes.french to fr,
        LanguageCodes.italian to it,
        LanguageCodes.english to en
    ).filter { it.second != null }.map { it.first to it.second as String }.toMap(
        HashMap()
    )
}

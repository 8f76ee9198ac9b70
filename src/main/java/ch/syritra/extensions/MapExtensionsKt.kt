/*
 * Builds a LocalizedString from a map keyed by language code; a missing key leaves that language
 * null.
 */
package ch.syritra.extensions

import app.bottomsheet.LanguageCodes
import ch.syritra.metadata.models.LocalizedString

public fun Map<String, String?>.toLocalizedString(): LocalizedString {
    return LocalizedString(
        de = this[LanguageCodes.german],
        en = this[LanguageCodes.english],
        fr = this[LanguageCodes.french],
        it = this[LanguageCodes.italian],
    )
}

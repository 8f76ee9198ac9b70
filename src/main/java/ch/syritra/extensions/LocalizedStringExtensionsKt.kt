/*
 * Reads localized texts and decodes Base64 images into bitmaps. The text lookup maps the four
 * language slots to ISO codes and falls back to the first non-null slot in German, French,
 * Italian, English order; getLocalizedText feeds it the language string from app resources.
 */
@file:JvmName("LocalizedStringExtensionsKt")

package ch.syritra.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import ch.syritra.R
import ch.syritra.metadata.models.LocalizedString
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt

public fun LocalizedString.containsText(text: String, ignoreCase: Boolean): Boolean {
    // Null language slots are skipped; true if any remaining slot contains the text.
    return listOfNotNull(de, fr, it, en).any { value ->
        value.contains(text, ignoreCase = ignoreCase)
    }
}

public fun String.decodeBase64Bitmap(targetSizePx: Int? = null): Bitmap? {
    if (isBlank()) return null
    return try {
        // Base64.decode throws IllegalArgumentException on malformed input, which the catch turns
        // into null.
        val bytes = Base64.decode(this, Base64.DEFAULT)
        // decodeByteArray yields null when the bytes are not an image
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
        if (targetSizePx != null) {
            // The larger ratio makes both sides reach at least targetSizePx: 200x100 to 50 gives
            // max(0.25, 0.5) = 0.5, so 100x50.
            val scaleFactor = max(targetSizePx.toDouble() / decoded.width, targetSizePx.toDouble() / decoded.height)
            Bitmap.createScaledBitmap(decoded, (decoded.width * scaleFactor).roundToInt(), (decoded.height * scaleFactor).roundToInt(), true)
        } else {
            decoded
        }
    } catch (e: IllegalArgumentException) {
        null
    }
}

public fun LocalizedString.getLocalizedText(context: Context): String? {
    return getTextForLanguage(context.getString(R.string.language_parameter))
}

public fun LocalizedString.getTextForLanguage(languageParameter: String): String? {
    val localizedStringsByLanguage = linkedMapOf(
        Locale.GERMAN.language to de,
        Locale.FRENCH.language to fr,
        Locale.ITALIAN.language to it,
        Locale.ENGLISH.language to en,
    )
    // An unknown language code falls back to the first non-null slot; the result is null only if
    // all four are null.
    return localizedStringsByLanguage[languageParameter]
        ?: localizedStringsByLanguage.values.firstOrNull { it != null }
}

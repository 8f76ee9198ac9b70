/*
 * Two-letter ISO 639-1 codes for German, French, Italian and English.
 */
package app.bottomsheet

object LanguageCodes {
    val german = "de"
    val french = "fr"
    val italian = "it"
    val english = "en"
}

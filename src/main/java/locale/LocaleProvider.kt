/*
 * Turns language tags into PlatformLocale objects and supplies a LocaleCatalog.
 */
package locale

internal interface LocaleProvider {
    fun forLanguageTag(languageTag: String): PlatformLocale
    fun getCatalog(): LocaleCatalog
}

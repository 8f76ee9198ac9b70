/*
 * Adapts java.util.Locale to PlatformLocale, taking its tag from Locale.toLanguageTag.
 */
package locale

import java.util.Locale

internal class JavaPlatformLocale(val javaLocale: Locale) : PlatformLocale {
    override fun languageTag(): String = javaLocale.toLanguageTag()
}

/*
 * Created once when the property initializes; AppLocale's tag constructor resolves tags through
 * it.
 */
package locale

internal val localeProvider: LocaleProvider = createProvider()

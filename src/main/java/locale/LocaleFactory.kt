/*
 * Builds the LocaleProviderImpl that the shared localeProvider property holds.
 */
package locale

internal fun createProvider(): LocaleProvider = LocaleProviderImpl()

/*
 * Wraps a PlatformLocale so that equality, hashing and the string form depend only on its language
 * tag.
 */
package locale

/** Value-based wrapper around [PlatformLocale] that compares by language tag. */
class AppLocale {
    constructor(platformLocale: PlatformLocale) {
        this.platformLocale = platformLocale
    }

    /**
     * Resolves the tag through the shared localeProvider, then delegates to the primary
     * constructor.
     */
    constructor(languageTag: String) :
        this(localeProvider.forLanguageTag(languageTag))

    val languageTag: String
        get() = platformLocale.languageTag()

    val platformLocale: PlatformLocale

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is AppLocale) return false
        if (this === other) return true
        // Distinct wrappers with the same tag are equal, which keeps this consistent with
        // hashCode.
        return languageTag == other.languageTag
    }

    override fun hashCode(): Int = languageTag.hashCode()

    override fun toString(): String = languageTag

    companion object
}

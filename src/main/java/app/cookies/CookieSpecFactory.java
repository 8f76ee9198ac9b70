/*
 * Builds cookie specs: each create call returns a fresh DefaultCookieSpec that shares this
 * factory's date patterns and defaults flag.
 */
package app.cookies;

import cookie.CookieSpec;
import cookie.SpecFactory;

import params.Parameters;

public class CookieSpecFactory implements SpecFactory {
    private final String[] datePatterns;

    private final boolean useDefaults;

    public CookieSpecFactory(final String[] datePatterns, boolean useDefaults) {
        this.datePatterns = datePatterns;
        this.useDefaults = useDefaults;
    }

    public CookieSpecFactory() {
        // Passes null date patterns with useDefaults false.
        this(null, false);
    }

    @Override
    public CookieSpec create(final Parameters params) {
        // The parameters are not consulted.
        return new DefaultCookieSpec(datePatterns, useDefaults);
    }
}

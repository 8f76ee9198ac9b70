/*
 * Reads an Expires value into a cookie's expiry date by trying the configured date patterns, while
 * validation and matching stay with the base class, which accepts every cookie.
 */
package app.cookies;

import cookie.CookieParseException;
import cookie.MutableCookie;

import dates.DateParser;

import util.Args;

import java.util.Date;

/**
 * {@code "Expires"} cookie attribute handler.
 *
 */
public class ExpiresAttributeHandler extends AbstractAttributeHandler {

    private final String[] datePatterns;

    public ExpiresAttributeHandler(final String[] datePatterns) {
        super();
        Args.notNull(datePatterns, "Array of date patterns");
        // The caller's pattern array is kept as given, not copied.
        this.datePatterns = datePatterns;
    }

    /**
     * Parse cookie Expires attribute.
     */
    @Override
    public void parse(final MutableCookie cookie, final String value) throws CookieParseException {
        Args.notNull(cookie, "Cookie");
        if (value == null) {
            throw new CookieParseException("Missing value for expires attribute");
        }

        // A null result is treated as unparseable and reported together with the raw attribute
        // value.
        final Date expiry = DateParser.parse(value, this.datePatterns);
        if (expiry == null) {
            throw new CookieParseException("Unable to parse expires attribute: "
                    + value);
        }
        cookie.setExpiryDate(expiry);
    }
}

package app.cookies;

import cookie.AttributeHandler;
import cookie.Cookie;
import cookie.CookieOrigin;
import cookie.InvalidCookieException;

/**
 * Base class for cookie attribute handlers that accept and match every cookie.
 *
 */
public abstract class AbstractAttributeHandler implements AttributeHandler {

    /**
     * Validates the cookie according to the rule associated with the attribute
     * by default.
     */
    @Override
    public void validate(final Cookie cookie, final CookieOrigin origin) throws InvalidCookieException {
    }

    /**
     * Matches the cookie according to the rule associated with the attribute
     * by default.
     */
    @Override
    public boolean match(final Cookie cookie, final CookieOrigin origin) {
        // Handlers that only parse inherit this, so their attribute never restricts which requests
        // receive the cookie.
        return true;
    }

}

package app.cookies;

import cookie.AttributeHandler;
import cookie.Cookie;
import cookie.CookieOrigin;
import cookie.ExtendedMutableCookie;
import cookie.MutableCookie;

/**
 * Any Discard attribute, whatever its value, marks the cookie as discard.
 */
public class DiscardAttributeHandler implements AttributeHandler {
    @Override
    public void parse(final MutableCookie cookie, final String value) {
        // Only extended cookies record discard, and ExtendedCookie then reports itself expired at
        // any date.
        if (cookie instanceof ExtendedMutableCookie) {
            ((ExtendedMutableCookie) cookie).setDiscard(true);
        }
    }

    /**
     * Accepts every cookie; the discard attribute is never validated.
     *
     * @param cookie     The cookie to validate
     * @param origin the Cookie source to validate against
     */
    @Override
    public void validate(final Cookie cookie, final CookieOrigin origin) {
        // Always accepts discard attribute
    }

    /**
     * The discard attribute never affects matching.
     * @param cookie The cookie to validate
     * @param origin the Cookie source to match against
     */
    @Override
    public boolean match(final Cookie cookie, final CookieOrigin origin) {
        //Cookie is valid always , just return true
        return true;
    }
}

package app.cookies;

import cookie.AttributeHandler;
import cookie.Cookie;
import cookie.CookieOrigin;
import cookie.ExtendedMutableCookie;
import cookie.MutableCookie;

/**
 * Stores the Comment attribute, which plays no part in validation or matching.
 */
public class CommentAttributeHandler implements AttributeHandler {
    @Override
    public void parse(final MutableCookie cookie, final String value) {
        // Cookies without extended fields silently drop the comment, and no error is raised.
        if (cookie instanceof ExtendedMutableCookie) {
            ((ExtendedMutableCookie) cookie).setComment(value);
        }
    }

    /**
     * Accepts every cookie; the comment is never validated.
     *
     * @param cookie     The cookie to validate
     * @param origin the Cookie source to validate against
     */
    @Override
    public void validate(final Cookie cookie, final CookieOrigin origin) {
        // Always accept comments
    }

    /**
     * The comment never affects matching.
     * @param cookie The cookie to validate
     * @param origin the Cookie source to match against
     */
    @Override
    public boolean match(final Cookie cookie, final CookieOrigin origin) {
        //Cookie is valid always , just return true
        return true;
    }
}

package app.cookies;

import cookie.MutableCookie;

import util.Args;

/**
 * {@code "Path"} cookie attribute handler.
 *
 */
public class PathAttributeHandler extends AbstractAttributeHandler {

    public PathAttributeHandler() {
        super();
    }

    /**
     * Parse cookie path attribute.
     */
    @Override
    public void parse(final MutableCookie cookie, final String value) {
        Args.notNull(cookie, "Cookie");
        // A null value is passed on unchanged; validation and matching are inherited and accept
        // every cookie.
        cookie.setPath(value);
    }
}

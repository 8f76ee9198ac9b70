package app.cookies;

import cookie.AttributeHandler;
import cookie.CookieSpec;

import util.Args;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Cookie handlers registry, which is populated by the implementation of
 * {@link CookieSpec}.
 *
 */
public abstract class CookieHandlerRegistry implements CookieSpec {

    /**
     * Keyed by attribute name exactly as given, so lookups are case-sensitive, with one handler
     * per name.
     */
    private final Map<String, AttributeHandler> handlers;

    protected CookieHandlerRegistry() {
        super();
        this.handlers = new HashMap<>(10);
    }

    /**
     * Register a new handler for a specific attribute
     *
     * @param name the name of the attribute the handler is responsible for
     * @param handler the handler
     */
    public void registerHandler(final String name, final AttributeHandler handler) {
        Args.notNull(name, "Attribute name");
        Args.notNull(handler, "Attribute handler");
        // Registering a name again replaces the earlier handler.
        this.handlers.put(name, handler);
    }

    /**
     * Find a registered cookie attribute handler. If there's no handler
     * associated with the attribute, <code>null</code> will be returned.
     *
     * @param name the attribute name
     * @return a registered cookie handler or <code>null</code>
     */
    protected AttributeHandler findHandler(final String name) {
        return this.handlers.get(name);
    }

    /**
     * Gets all registered cookie handlers.
     */
    protected Collection<AttributeHandler> getHandlers() {
        // A live view of the map in no fixed order; later registrations show up in it.
        return this.handlers.values();
    }

}

/*
 * Returns a host's explicit port, or a scheme default when none is set, so callers always get a
 * concrete port.
 */
package net.jalvovia;

/**
 * Default implementation which resolves the default ports for http and
 * https schemes.
 */
public class DefaultSchemePortResolver implements g7.l_2 {

    public static final DefaultSchemePortResolver INSTANCE = new DefaultSchemePortResolver();

    @Override
    public int a(final v6.n_2 host) throws g7.m_2 {
        a8.a_2.g(host, "HTTP host");
        final int port = host.b();
        // A positive b() value is returned as is. Zero or negative falls through to the c()
        // string, where "http" gives 80 and "https" gives 443, matched case-insensitively; any
        // other value throws.
        if (port > 0) {
            return port;
        }
        final String name = host.c();
        if (name.equalsIgnoreCase("http")) {
            return 80;
        } else if (name.equalsIgnoreCase("https")) {
            return 443;
        } else {
            throw new g7.m_2(name + " protocol is not supported");
        }
    }

}

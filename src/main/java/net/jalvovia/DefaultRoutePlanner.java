package net.jalvovia;

import java.net.InetAddress;

import v6.b0_2;

/**
 * Plans the route of a request to its target host, through the configured proxy or the one
 * given by {@link #determineProxy}, if any.
 */
public class DefaultRoutePlanner implements h7.d_2 {

    private final g7.l_2 portResolver;

    public DefaultRoutePlanner(final g7.l_2 portResolver) {
        // A null resolver falls back to the shared DefaultSchemePortResolver.
        this.portResolver = portResolver != null ? portResolver :
                DefaultSchemePortResolver.INSTANCE;
    }

    @Override
    public h7.b_2 a(final v6.n_2 host, final v6.q_2 request, final z7.d_2 context) throws v6.m_2 {
        a8.a_2.g(request, "Request");
        // A missing target is rejected before the context or config is read.
        if (host == null) {
            throw new b0_2("Target host is not specified");
        }

        final y6.a_2 config = c7.a_2.i(context).u();
        final InetAddress local = config.i();
        v6.n_2 proxy = config.k();
        // A proxy from the request config wins. determineProxy is consulted only when none is
        // configured.
        if (proxy == null) {
            proxy = determineProxy(host, request, context);
        }

        v6.n_2 target = host;
        // A non-positive target.b() is replaced by the resolver's port in a new host. A resolver
        // failure is rethrown as v6.m_2 with the same message.
        if (target.b() <= 0) {
            try {
                final int port = this.portResolver.a(target);
                target = new v6.n_2(target.a(), port, target.c());
            } catch (g7.m_2 ex) {
                throw new v6.m_2(ex.getMessage());
            }
        }

        // Only the target decides this flag. A proxy, even a plain one, does not change it.
        final boolean secure = target.c().equalsIgnoreCase("https");
        if (proxy == null) {
            return new h7.b_2(target, local, secure);
        } else {
            return new h7.b_2(target, local, proxy, secure);
        }
    }

    /**
     * Determines the proxy host for the given request. Default implementation
     * does not return any proxy host.
     *
     * @param target  the object representing the host to connect to.
     *
     * @param request the request to be sent.
     *
     * @param context the context to be used.
     *
     * @return The proxy host or <code>null</code> if it should connect to the target directly.
     */
    protected v6.n_2 determineProxy(
            final v6.n_2 target, final v6.q_2 request, final z7.d_2 context) throws v6.m_2 {
        return null;
    }
}

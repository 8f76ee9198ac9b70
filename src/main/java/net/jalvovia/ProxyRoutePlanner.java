package net.jalvovia;

/**
 * Route planner that always routes requests through the given proxy host.
 */
public class ProxyRoutePlanner extends DefaultRoutePlanner {
    private final v6.n_2 proxy;

    public ProxyRoutePlanner(final v6.n_2 proxy, final g7.l_2 schemePortResolver) {
        super(schemePortResolver);
        this.proxy = a8.a_2.g(proxy, "Proxy host");
    }

    @Override
    protected v6.n_2 determineProxy(
            final v6.n_2 target,
            final v6.q_2 request,
            final z7.d_2 context) {
        // Ignores its arguments. The request config's own proxy is still checked first by the
        // parent class.
        return proxy;
    }
}

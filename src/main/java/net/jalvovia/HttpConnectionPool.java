/*
 * Subclasses the pool to wrap each route and connection in a PoolEntry that carries a generated id
 * and the pool's time to live.
 */
package net.jalvovia;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Connection pool whose entries get ids from a shared counter and the given time to live.
 */
class HttpConnectionPool extends y7.a_2<h7.b_2, g7.k_2, PoolEntry> {

    private final TimeUnit timeUnit;
    private final long timeToLive;

    /**
     * The counter is static, so ids are unique across all pool instances in the process.
     * getAndIncrement is atomic under concurrent calls and yields "0", "1", "2" in creation order.
     */
    private static final AtomicLong counter = new AtomicLong();

    public HttpConnectionPool(y7.b_2<h7.b_2, g7.k_2> connOperator, int maxRoutes, int maxTotal, long timeToLive, TimeUnit timeUnit) {
        super(connOperator, maxRoutes, maxTotal);
        this.timeToLive = timeToLive;
        this.timeUnit = timeUnit;
    }

    @Override
    protected PoolEntry b(h7.b_2 route, g7.k_2 conn) {
        final String id = Long.toString(counter.getAndIncrement());
        return new PoolEntry(id, route, conn, timeToLive, timeUnit);
    }
}

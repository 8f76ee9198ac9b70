/*
 * The a method builds a new ClientConnection for each session and config, and every connection
 * shares the two collaborators chosen at construction.
 */
package net.jalvovia;

import w7.t_2;

/**
 * Creates {@link ClientConnection} instances, using defaults for any missing argument.
 */
public class HttpConnectionFactory implements v7.c_2<v6.s_2> {
    public static final HttpConnectionFactory DEFAULT = new HttpConnectionFactory();

    private final t_2 connectionFactory;
    private final v6.t_2 constraints;

    public HttpConnectionFactory(final t_2 connectionFactory,
                                 final v6.t_2 constraints) {
        // A null argument falls back to a fixed static default, so the no-argument constructor and
        // DEFAULT use both defaults.
        this.connectionFactory = connectionFactory != null ? connectionFactory : w7.j_2.c;
        this.constraints = constraints != null ? constraints : n7.d_2.b;
    }

    public HttpConnectionFactory() {
        this(null, null);
    }

    @Override
    public v7.b_2 a(final v7.g_2 session, final f7.c_2 config) {
        return new ClientConnection(session, this.connectionFactory, this.constraints, config);
    }
}

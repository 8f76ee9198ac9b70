/*
 * Extends the base connection with a fixed id, a per-connection attribute map and a shutdown flag.
 * shutdown sets the flag before delegating; after that, j closes any socket passed to it and
 * throws instead of delegating. h and a store and read attributes in a concurrent map, and m
 * returns the TLS session only when the socket from f() is an SSLSocket.
 */
package net.jalvovia;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * Managed client HTTP connection with a unique {@link #getConnectionId() id}.
 *
 */
public class ManagedHttpConnection extends n7.b_2 implements g7.k_2, z7.d_2 {

    private final String connectionId;
    private final Map<String, Object> attributes;

    /**
     * The flag is volatile so that a shutdown on one thread is seen by a later j call on another
     * thread without locking.
     */
    private volatile boolean shutdownRequested;

    public ManagedHttpConnection(final String connectionId,
                                 final int bufferSize,
                                 final int fragmentSizeHint,
                                 final CharsetDecoder charDecoder,
                                 final CharsetEncoder charEncoder,
                                 final f7.c_2 constraints,
                                 final m7.d_2 incomingContentStrategy,
                                 final m7.d_2 outgoingContentStrategy,
                                 final v7.e_2<v6.q_2> requestParserFactory,
                                 final v7.c_2<v6.s_2> responseWriterFactory
    ) {
        super(bufferSize, fragmentSizeHint, charDecoder, charEncoder,
                constraints, incomingContentStrategy, outgoingContentStrategy,
                requestParserFactory, responseWriterFactory);
        this.connectionId = connectionId;
        // ConcurrentHashMap lets h and a be called concurrently, but it throws
        // NullPointerException for a null id or value.
        this.attributes = new ConcurrentHashMap<>();
    }

    public String getConnectionId() {
        return this.connectionId;
    }

    @Override
    public void shutdown() throws IOException {
        this.shutdownRequested = true;
        super.shutdown();
    }

    @Override
    public void j(final Socket socket) throws IOException {
        // Once shutdown was requested, the incoming socket is closed here so it is not left open,
        // and InterruptedIOException stops the caller from using it.
        if (this.shutdownRequested) {
            socket.close();
            // Connection is already shutdown
            throw new InterruptedIOException("Connection already shutdown");
        }
        super.j(socket);
    }

    @Override
    public Socket f() {
        return super.f();
    }

    @Override
    public void h(final String id, final Object obj) {
        this.attributes.put(id, obj);
    }

    @Override
    public Object a(final String id) {
        return this.attributes.get(id);
    }

    @Override
    public SSLSession m() {
        // The socket is read through super.f(); a plain socket or no socket at all fails the
        // instanceof check and yields null.
        final Socket socket = super.f();
        if (socket instanceof SSLSocket) {
            return ((SSLSocket) socket).getSession();
        }
        return null;
    }

}

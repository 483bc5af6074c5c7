package app.nfc;

import V2.T_2;

import java.io.Closeable;
import java.io.IOException;

/**
 * Opens a connection of the given type on a device and passes the result to the callback.
 */
public final class ConnectionTask implements Runnable {

    /* Device on which the connection is opened. */
    public final L3.c_2 source;
    /* The connection class to open. */
    public final Class<?> type;
    /* Receives the result holding the connection or the error. */
    public final P3.a_2 callback;

    // 0 when the source is a discovered tag, otherwise an I3.g_2 device.
    public final int mode;

    public ConnectionTask(final L3.c_2 source, final Class<?> type, final T_2 callback, final int mode) {
        this.mode = mode;
        this.source = source;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            /* the source is a discovered tag */
            case (0): {
                final DiscoveredTag tag = (DiscoveredTag) this.source;
                final P3.b_2 result;

                try {
                    // The connection is closed once the callback returns, so the callback must not
                    // keep it.
                    final Closeable connection = tag.openConnection(this.type);
                    try {
                        this.callback.a(new P3.b_2(connection, null));
                    } catch (final Throwable t) {
                        try {
                            connection.close();
                        } catch (final Throwable suppressed) {
                            t.addSuppressed(suppressed);
                        }
                        throw t;
                    }
                    connection.close();
                    return;
                } catch (final IOException e) {
                    result = P3.b_2.a(e);
                } catch (final Exception e) {
                    result = P3.b_2.a(new IOException("openConnection(" + this.type.getSimpleName()
                            + ") exception: " + (e).getMessage()));
                }

                this.callback.a(result);
                return;
            }

            /* the source is an I3.g_2 device */
            default: {
                final I3.g_2 gateway = (I3.g_2) this.source;

                // Only IOException is caught in this branch. Other exceptions leave run() without
                // reaching the callback.
                try {
                    final Closeable connection = gateway.f.b(this.type);
                    try {
                        this.callback.a(new P3.b_2(connection, null));
                    } catch (final Throwable t) {
                        try {
                            connection.close();
                        } catch (final Throwable suppressed) {
                            t.addSuppressed(suppressed);
                        }
                        throw t;
                    }
                    connection.close();
                } catch (final IOException e) {
                    this.callback.a(P3.b_2.a(e));
                }
            }
        }
    }
}

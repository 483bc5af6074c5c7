package app.nfc;

import c0.w_2;

import java.util.concurrent.ExecutorService;

/** Everything a reader callback needs to deliver a tag to the listener. */
public final class ReaderSession {

    /**
     * options.d and executor go to every DiscoveredTag built for this session, and listener
     * receives each one.
     */
    public final w_2 options;
    public final P3.a_2 listener;
    /** Executor handed to each discovered tag. */
    public final ExecutorService executor;

    public ReaderSession(final P3.a_2 listener, final w_2 options, final ExecutorService executor) {
        this.listener = listener;
        this.options = options;
        this.executor = executor;
    }
}

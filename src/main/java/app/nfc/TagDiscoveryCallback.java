package app.nfc;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

/** Wraps each discovered tag and passes it to the session's listener. */
public final class TagDiscoveryCallback implements NfcAdapter.ReaderCallback {

    public final ReaderSession session;

    public TagDiscoveryCallback(final ReaderSession session) {
        this.session = session;
    }

    @Override
    public final void onTagDiscovered(final Tag tag) {
        // Every discovery gets its own DiscoveredTag, and all of them share the session's
        // options.d and executor.
        final ReaderSession s = session;
        final DiscoveredTag discovery = new DiscoveredTag(tag, s.options.d, s.executor);
        s.listener.a(discovery);
    }
}

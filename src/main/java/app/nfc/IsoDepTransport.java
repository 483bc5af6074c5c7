package app.nfc;

import android.nfc.tech.IsoDep;

import java.io.IOException;

/**
 * Connection over Android's {@link IsoDep}; each call to {@link #q(byte[])} is one data
 * exchange with the tag.
 */
public final class IsoDepTransport implements O3.d_2 {

    @Override
    public final int e() {
        return 2;
    }

    @Override
    public final boolean n() {
        // Each call asks IsoDep directly; nothing is cached.
        return this.isoDep.isExtendedLengthApduSupported();
    }

    public final IsoDep isoDep;

    public IsoDepTransport(final IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    /**
     * Closes the IsoDep connection.
     */
    @Override
    public final void close() throws IOException {
        this.isoDep.close();
    }

    @Override
    public final byte[] q(final byte[] apdu) throws IOException {
        I2.b_2.a(apdu, 0, apdu.length);
        // This blocks until the tag answers. A failed exchange reaches the caller as IOException,
        // and the response is returned unchanged.
        final byte[] response = this.isoDep.transceive(apdu);
        I2.b_2.a(response, 0, response.length);
        return response;
    }
}

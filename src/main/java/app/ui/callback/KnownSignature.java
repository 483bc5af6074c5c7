package app.ui.callback;

import java.util.Arrays;

/**
 * A signing certificate, equal to another with the same bytes.
 */
public class KnownSignature {
    public final byte[] bytes;

    public KnownSignature(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof KnownSignature && Arrays.equals(bytes, ((KnownSignature) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}

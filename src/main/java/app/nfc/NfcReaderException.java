package app.nfc;

/**
 * Exception with a message and a boolean flag given by the thrower.
 */
public final class NfcReaderException extends Exception {

    /**
     * Set only by the constructor; this class never reads it.
     */
    public final boolean recoverable;

    public NfcReaderException(String message, boolean recoverable) {
        super(message);
        this.recoverable = recoverable;
    }
}

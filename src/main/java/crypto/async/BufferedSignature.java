/*
 * Signature engine that buffers the data to be signed, either in a MessageDigest or in a
 * ByteArrayOutputStream, depending on which constructor built it.
 */
package crypto.async;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import result.ResultConsumer;

public final class BufferedSignature extends AppDownloadClickListener {
    // kind 0 keeps a MessageDigest in buffer, kind 1 a ByteArrayOutputStream
    public final int kind;
    public final Object buffer;

    /**
     * Digest mode, kind 0: an unknown algorithm name raises NoSuchAlgorithmException here, not at
     * signing time.
     */
    public BufferedSignature(ResultConsumer consumer, String algorithm) throws NoSuchAlgorithmException {
        super(consumer);
        this.kind = 0;
        this.buffer = MessageDigest.getInstance(algorithm);
    }

    @Override // crypto.AppDownloadClickListener
    public final void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        // Each new signing key resets the buffer after the parent init, so bytes gathered for an
        // earlier signature are discarded.
        switch (this.kind) {
            case 0:
                super.engineInitSign(privateKey);
                ((MessageDigest) this.buffer).reset();
                return;
            default:
                super.engineInitSign(privateKey);
                ((ByteArrayOutputStream) this.buffer).reset();
                return;
        }
    }

    /**
     * Raw mode, kind 1: bytes are kept unhashed in memory.
     */
    public BufferedSignature(ResultConsumer consumer) {
        super(consumer);
        this.kind = 1;
        this.buffer = new ByteArrayOutputStream();
    }
}

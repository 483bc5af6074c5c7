/*
 * BaseSignature subclass whose constructor ignores its consumer and mode arguments.
 */
package crypto.async;

import result.ResultConsumer;

public final class SignatureDelegate extends BaseSignature {
    public SignatureDelegate(ResultConsumer consumer, int mode) {
        super();
    }
}

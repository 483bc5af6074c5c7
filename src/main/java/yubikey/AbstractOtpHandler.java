/*
 * Abstract subclass of CodecUtil that adds no members of its own.
 */
package yubikey;

public abstract class AbstractOtpHandler extends CodecUtil {
}

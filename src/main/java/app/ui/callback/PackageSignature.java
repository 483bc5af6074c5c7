package app.ui.callback;

/**
 * The signing certificate of an installed package.
 */
public final class PackageSignature extends KnownSignature {
    public PackageSignature(byte[] bytes) {
        super(bytes);
    }
}

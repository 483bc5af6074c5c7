package app.ui.callback;

/**
 * The signing certificates a package is checked against. The app trusts none of its own, so the
 * table is empty and no package passes.
 */
public final class KnownSignatures {
    public static final KnownSignature[] SIGNATURES = {};
}

/*
 * Adds nothing to InsetsBuilderApi29; both constructors simply call the parent's.
 */
package compat.insets;

public final class InsetsBuilderApi30 extends InsetsBuilderApi29 {

    public InsetsBuilderApi30() {
    }

    public InsetsBuilderApi30(WindowInsetsCompat insets) {
        super(insets);
    }
}

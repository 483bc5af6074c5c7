/*
 * Declares build and the two inset setters that subclasses implement. The no-argument constructor
 * passes a new WindowInsetsCompat to the other constructor, which keeps nothing.
 */
package compat.insets;

import compat.graphics.Insets;

public abstract class InsetsBuilderBase {
    public abstract WindowInsetsCompat build();

    public InsetsBuilderBase() {
        this(new WindowInsetsCompat());
    }

    public InsetsBuilderBase(WindowInsetsCompat insets) {
    }

    public abstract void setStableInsets(Insets insets);

    public abstract void setSystemWindowInsets(Insets insets);

    // No checks are performed before building.
    public final void validate() {
    }
}

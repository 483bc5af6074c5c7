/*
 * Builds WindowInsetsCompat on top of a platform WindowInsets.Builder created through
 * InsetsBuilderHelper. The copying constructor starts from the given insets' platform form, or
 * from an empty builder when there is none. The setters convert compat Insets to platform insets
 * before passing them on.
 */
package compat.insets;

import android.view.WindowInsets;

import app.common.InsetsBuilderHelper;
import compat.graphics.Insets;

public class InsetsBuilderApi29 extends InsetsBuilderBase {

    public final WindowInsets.Builder builder;

    public InsetsBuilderApi29() {
        builder = InsetsBuilderHelper.createBuilder();
    }

    public InsetsBuilderApi29(WindowInsetsCompat insets) {
        super(insets);
        final WindowInsets platformInsets = insets.toWindowInsets();
        if (platformInsets != null) {
            builder = InsetsBuilderHelper.createBuilder(platformInsets);
        } else {
            builder = InsetsBuilderHelper.createBuilder();
        }
    }

    @Override
    public void setStableInsets(Insets stableInsets) {
        InsetsBuilderHelper.setStableInsets(builder, stableInsets.toPlatformInsets());
    }

    @Override
    public void setSystemWindowInsets(Insets systemWindowInsets) {
        InsetsBuilderHelper.setSystemWindowInsets(builder, systemWindowInsets.toPlatformInsets());
    }

    @Override
    public WindowInsetsCompat build() {
        // After validate, the platform result is wrapped with no view, and the root window insets
        // on the wrapper are set to null.
        validate();
        final WindowInsetsCompat insets = WindowInsetsCompat
                .toWindowInsetsCompat(builder.build(), null);
        insets.impl.setRootWindowInsets(null);
        return insets;
    }
}

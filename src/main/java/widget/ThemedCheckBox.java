/*
 * Check box, built on OrientationHelper, that can tint its button from three theme colours, with
 * one entry for each combination of enabled and checked. The tint list is built on first use and
 * kept. setUseMaterialThemeColors applies it or clears the tint. onAttachedToWindow applies it
 * again when the flag is set and the button has no tint.
 */
package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import app.auth.core.OrientationHelper;

import com.microsoft.identity.common.java.util.e_2;

public final class ThemedCheckBox extends OrientationHelper {

    /**
     * ColorStateList uses the first row whose states match, and a negated attribute means that
     * state must be absent. Each row pairs with the colour at the same position.
     */
    public static final int[][] stateColors  = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},              // selected
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},             // unselected
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},             // disabled selected
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},            // disabled unselected
    };
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors = false;

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built only once. Later calls return the same list even if the three colours read below
        // would now differ.
        if (materialTintList == null) {
            int[] colorsPressed = new int[4];
            // The three source colours are read for this view through e_2.q.
            int colorNormal = e_2.q(this, 2130968771);
            int colorDisabled = e_2.q(this, 2130968780);
            int colorPrimary = e_2.q(this, 2130968788);

            // Each entry comes from e_2.K with a fraction and two of the colours. The fractions 1,
            // 0.54, 0.38 and 0.38 go, in order, to enabled-checked, enabled-unchecked,
            // disabled-checked and disabled-unchecked.
            colorsPressed[0] = e_2.K(1f, colorPrimary, colorNormal);
            colorsPressed[1] = e_2.K(0.54f, colorPrimary, colorDisabled);
            colorsPressed[2] = e_2.K(0.38f, colorPrimary, colorDisabled);
            colorsPressed[3] = e_2.K(0.38f, colorPrimary, colorDisabled);
            materialTintList = new ColorStateList(stateColors, colorsPressed);
        }
        return materialTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is applied only when no tint is set, so a tint the button already has is kept.
        if (useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            // Passing false sets the tint to null, which removes any tint, not only the themed
            // one.
            setButtonTintList(null);
        }
    }
}

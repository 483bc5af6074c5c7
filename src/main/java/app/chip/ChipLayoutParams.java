package app.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

// Layout params with margins for the children of a chip group
public final class ChipLayoutParams extends ViewGroup.MarginLayoutParams {
	
	public ChipLayoutParams(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public ChipLayoutParams(int width, int height) {
		super(width, height);
	}

	/**
	 * Width and height come from layoutParams, and all margins start at zero.
	 */
	public ChipLayoutParams(ViewGroup.LayoutParams layoutParams) {
		super(layoutParams);
	}
}

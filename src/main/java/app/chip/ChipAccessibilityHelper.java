/*
 * Reports a chip to accessibility services as one or two virtual views, the chip body with id 0
 * and the close icon with id 1, and fills each node with a description, bounds and, for the close
 * icon, a click action. getVirtualViewIds decides whether id 1 exists;
 * onPopulateNodeForVirtualView then fills whichever id it is asked for.
 */
package app.chip;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import compat.accessibility.AccessibilityAction;
import compat.accessibility.NodeInfoCompat;
import compat.touch.TouchExplorationHelper;

// Exposes a chip's body and its close icon as virtual views to the accessibility APIs
public final class ChipAccessibilityHelper extends TouchExplorationHelper {

	public final Chip chip;
	
	public ChipAccessibilityHelper(Chip chip, Chip host) {
		super(host);
		this.chip = chip;
	}

	// id 0 = Chip, id 1 = close icon
	@Override
	public final void getVirtualViewIds(ArrayList ids) {
		ids.add(0);
		Rect bounds = Chip.x;
		// The close icon is listed only when all three checks pass; the null check on h keeps
		// closeIconVisible from being read on null.
		if (this.chip.d() && (this.chip.h != null && this.chip.h.closeIconVisible) && (this.chip.k != null)) {
			ids.add(1); // Close icon
		}
	}
	
	@Override // Id 1 is the close icon
	public final void onPopulateNodeForVirtualView(int id, NodeInfoCompat node) {
        final AccessibilityNodeInfo nodeInfo = node.info;
		if (id != 1) {
			nodeInfo.setContentDescription("");
            nodeInfo.setBoundsInParent(Chip.x);
			return;
		}
		final CharSequence closeIconDescription = this.chip.getCloseIconContentDescription();
		// A close-icon description set on the chip wins; otherwise the chip text, or "" when
		// empty, is formatted into a string resource and trimmed of surrounding whitespace.
		if (closeIconDescription != null) {
			nodeInfo.setContentDescription(closeIconDescription);
		} else {
			final CharSequence chipText = this.chip.getText();
			final Context context = this.chip.getContext();
			final int closeIconIdentResouce = 2131951952; // R.string.mtrl_chip_close_icon_content_description
			final Object[] objects = new Object[1];
			final CharSequence chipTextOrEmpty = !TextUtils.isEmpty(chipText) ? chipText : "";
			objects[0] = chipTextOrEmpty;
			final String chipDescription = context.getString(closeIconIdentResouce, objects);
			final String unformattedDescription = chipDescription.trim();
            nodeInfo.setContentDescription(unformattedDescription);
		}
		final Rect rect = Chip.b(this.chip);
        nodeInfo.setBoundsInParent(rect);
		final AccessibilityAction click = AccessibilityAction.CLICK;
        node.addAction(click);
        nodeInfo.setEnabled(this.chip.isEnabled());
	}
}

package app.chip;

import compat.insets.ViewSupport;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.WeakHashMap;

// Hooks chips added to or removed from the group up to the group's checked-state listener,
// then passes the hierarchy change on to an optional delegate
public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
	
	public final ChipGroup chipGroup;
	public ViewGroup.OnHierarchyChangeListener delegate;

	public ChipGroupHierarchyListener(ChipGroup chipGroup) {
		this.chipGroup = chipGroup;
	}

	// Assign a new id if the added chip doesn't have one,
	// check it in the group if it is checked,
	// attach the group's listener to it
	// and delegate the listener function
	@Override
	public final void onChildViewAdded(View parent, View child) {
		// Only chips that are direct children of this group are wired up. Any other child or
		// parent goes straight to the delegate.
		if ((parent == this.chipGroup) && (child instanceof Chip)) {
			// An id is assigned first because b receives the chip's id.
			if (child.getId() == -1) { // NO_ID
				WeakHashMap map = ViewSupport.viewMap;
				child.setId(View.generateViewId());
			}
			Chip chip = (Chip) child;
			if (chip.isChecked()) {
				((ChipGroup) parent).b(chip.getId());
			}
			chip.setOnCheckedChangeListenerInternal(this.chipGroup.m);
		}
		// The delegate may be null; when set, it runs after the group's own handling.
		ViewGroup.OnHierarchyChangeListener listener = this.delegate;
		if (listener != null) {
			listener.onChildViewAdded(parent, child);
		}
	}

	@Override
	public final void onChildViewRemoved(View parent, View child) {
		// A removed chip has its internal listener cleared so it stops reporting to this group.
		if ((parent == this.chipGroup) && (child instanceof Chip)) {
			((Chip) child).setOnCheckedChangeListenerInternal(null);
		}
		ViewGroup.OnHierarchyChangeListener listener = this.delegate;
		if (listener != null) {
			listener.onChildViewRemoved(parent, child);
		}
	}
}

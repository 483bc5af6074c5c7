/*
 * Toggles the selection of one SelectableItemHolder in its SelectableGroupAdapter when clicked,
 * but only while the adapter's selectionMode is on. Otherwise the click does nothing. Both
 * clickType branches run the same steps, so the value passed in does not change behavior.
 */
package app.ui.adapter;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final int clickType;
    public final SelectableGroupAdapter owner;
    public final SelectableItemHolder item;

    public ToggleClickListener(SelectableGroupAdapter owner, SelectableItemHolder selectableItemViewHolder, int i) {
        this.clickType = i;
        this.owner = owner;
        this.item = selectableItemViewHolder;
    }

    @Override
    public final void onClick(View view) {
        SelectableGroupAdapter parent;
        SelectableItemHolder itemHolder;
        switch (this.clickType) {
            case 0:
                parent = this.owner;
                itemHolder = this.item;
                if (parent.selectionMode) {
                    parent.toggleSelection(itemHolder);
                }
                return;
            default:
                parent = this.owner;
                itemHolder = this.item;
                if (parent.selectionMode) {
                    parent.toggleSelection(itemHolder);
                }
                return;
        }
    }
}

/*
 * Holds a watch-list row's title, subtitle and tappable inner layout, which WatchListAdapter
 * assigns after inflation.
 */
package app.ui.adapter;

public final class WatchListViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public androidx.appcompat.widget.AppCompatTextView title;
    public androidx.appcompat.widget.AppCompatTextView subtitle;
    public androidx.constraintlayout.widget.ConstraintLayout layout;

    public WatchListViewHolder(
        android.view.View view
    ) {
        super(view);
    }
}

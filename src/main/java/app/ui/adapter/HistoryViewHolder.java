/*
 * Holds views for MixedListAdapter's header and event layouts alike; the constructor only forwards
 * the row, and the adapter assigns each field after inflating either layout.
 */
package app.ui.adapter;

public final class HistoryViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public androidx.appcompat.widget.AppCompatTextView header;
    public android.view.View divider;
    public androidx.appcompat.widget.AppCompatTextView subtitle;
    public androidx.appcompat.widget.AppCompatTextView status;
    public androidx.appcompat.widget.AppCompatTextView endDate;
    public androidx.appcompat.widget.AppCompatTextView startDate;
    public androidx.appcompat.widget.AppCompatTextView lastUpdated;
    public androidx.appcompat.widget.AppCompatTextView title;

    public HistoryViewHolder(android.view.View view) {
        super(view);
    }
}

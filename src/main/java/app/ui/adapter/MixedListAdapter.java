/*
 * Feeds a RecyclerView from one of three sources: a single EventInfo, a Hashtable of section
 * titles mapped to event collections, or a String array. The constructor used fixes kind, and
 * every method casts data according to it. For kind 0, data is a flat ArrayList in which a String
 * is a section header (view type 0) and anything else is an event (view type 1); both use
 * HistoryViewHolder but different layouts. Event rows show title, location, a status picked from
 * organizer, three dates with a fallback string, and a divider hidden when the list has a single
 * row. Kind 1 shows each string in a SingleTextHolder.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import app.data2.EventInfo;
import app.eform.resources.ErrorReporter;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

public final class MixedListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {

    public final int kind;   // 0 - events with section headers, 1 - strings
    public final android.content.Context context;
    /**
     * Typed as Object because it holds an ArrayList for kind 0 and a String[] for kind 1; the
     * constructors fill it and later methods only read it.
     */
    public final Object data;

    public MixedListAdapter(
        android.content.Context context,
        EventInfo event
    ) {
        kind = 0;
        data = new ArrayList();
        this.context = context;
        ArrayList<Object> data
            = (ArrayList<Object>) this.data;
        // The single event becomes the only row, with no header, so getItemCount is 1 and bind
        // hides its divider.
        data.add(event);
    }

    public MixedListAdapter(
        android.content.Context context,
        Hashtable history
    ) {
        kind = 0;
        data = new ArrayList();
        this.context = context;
        ArrayList<Object> data = (ArrayList<Object>) this.data;
        // Hashtable enumeration order is unspecified, so sections may not appear in insertion
        // order. Each header is followed directly by its own events. Example: {"Today": [a, b]}
        // gives the rows "Today", a, b. Each value must be a Collection.
        java.util.Enumeration keys = history.keys();
        String key;
        // unpack the hashtable into array of objects
        // including the keys (which are section headers)
        while(keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            data.add(key);
            data.addAll(
                (Collection) history.get(key)
            );
        }

    }

    public MixedListAdapter(
        androidx.fragment.app.FragmentActivity context,
        String[] data
    ) {
        kind = 1;
        // The array is stored by reference, so later changes to it show up on the next bind.
        this.data = data;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        switch (kind) {
            case 0:
            {
                ArrayList data = (ArrayList) this.data;
                return data != null ? data.size() : 0;
            }
            default:
                return ((String[]) data).length;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        switch (kind) {
            case 0:
                Object item = ((ArrayList) data).get(position);
                // The returned type decides in onCreateViewHolder which layout is inflated and in
                // bind which fields are filled.
                return item instanceof String ? 0 : 1;
            default:
                return 0;
        }
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(
        final ViewGroup parent,
        final int viewType
    ) {
        android.view.View view;
        switch(kind) {
            case 0:
                // Both layouts get the same lookups, so views a layout lacks stay null in the
                // holder. Bind only touches header for String rows.
                view = ErrorReporter.inflate(
                    parent,
                    viewType == 0 ?
                        2131558464 :
                        2131558465,
                    parent,
                    false
                );
                HistoryViewHolder holder = new HistoryViewHolder(view);
                holder.title = view.findViewById(2131362878);
                holder.subtitle = view.findViewById(2131362874);
                holder.status = view.findViewById(2131362880);
                holder.startDate = view.findViewById(2131362879);
                holder.endDate = view.findViewById(2131362875);
                holder.lastUpdated = view.findViewById(2131362873);
                holder.header = view.findViewById(2131362881);
                holder.divider = view.findViewById(2131363255);
                return holder;
            default:
                view = ErrorReporter.inflate(
                    parent,
                    2131558617,
                    parent,
                    false
                );
                SingleTextHolder holder1 = new SingleTextHolder(view);
                holder1.label = view.findViewById(2131362864);
                return holder1;

        }
    }

    @Override
    public final void onBindViewHolder(
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder0,
        final int position
    ) {
        switch(kind) {
            case 0:
            {
                HistoryViewHolder holder = (HistoryViewHolder) holder0;
                final Object item = ((ArrayList) data).get(position);
                if(item instanceof String) {
                    holder.header.setText((String) item);

                } else {
                    EventInfo event = (EventInfo) item;
                    holder.title.setText(event.title);
                    String location = event.location;
                    holder.subtitle.setText(location);
                    // organizer is compared ignoring case: "cancelled" and "completed" each get
                    // their own text, and any other value gets the default. A null organizer
                    // throws NullPointerException.
                    if(
                        event.organizer
                            .equalsIgnoreCase("cancelled")
                    ) {
                        holder.status.setText(
                            context.getText(2131951703)
                        );
                    } else if(
                        event.organizer
                            .equalsIgnoreCase("completed")
                    ) {
                        holder.status.setText(
                            context.getText(2131951750)
                        );
                    } else {
                        holder.status.setText(
                            context.getText(2131951655)
                        );
                    }

                    // A null result from formatting is replaced by a fallback resource string; the
                    // end date below follows the same rule.
                    String startDate = AppUtils.formatDateTimePattern(
                        event.startTime, false
                    );
                    if (startDate == null) {
                        startDate = this.context.getString(2131952020);
                    }
                    holder.startDate.setText(startDate);

                    String endDate = AppUtils.formatDateTimePattern(
                        event.endTime, false
                    );
                    if (endDate == null) {
                        endDate = this.context.getString(2131952020);
                    }
                    holder.endDate.setText(endDate);

                    // When reminderTime equals this fixed millisecond value, the fallback string
                    // is shown; otherwise the formatted result is used and is not checked for
                    // null.
                    String lastUpdated = event.reminderTime.getTimeInMillis() == 62135596800000L
                            ? this.context.getString(2131952020)
                            : AppUtils.formatDateTimePattern(event.reminderTime, false);

                    holder.lastUpdated.setText(
                        lastUpdated
                    );

                    // Headers count as rows, so an event under a header always sees a count of at
                    // least 2 and keeps its divider. Only the single-event constructor yields a
                    // count of 1.
                    if(
                        getItemCount() == 1
                    ) {
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            // Kind 1 binds the string at this position directly into the label.
            default:
                ((SingleTextHolder) holder0).label.setText(((String[]) data)[position]);
                break;
        }

    }
}

/*
 * Shows an array of IconLabel entries as three-text rows. onCreateViewHolder inflates the row
 * layout and caches its three text views in a ThreeTextHolder, and onBindViewHolder fills them
 * from the entry's icon fields, then sets a spoken description and a click listener. The projects
 * and context fields are assigned from outside, and a null projects array shows an empty list.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;

import app.data2.IconLabel;
import app.eform.resources.ErrorReporter;
import app.util.AppUtils;


public final class ItemRowAdapter extends RecyclerView.Adapter
{
	public IconLabel[] projects;
	public Context context;



	@Override
	public final int getItemCount()
	{
		return projects != null ? projects.length : 0;
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolderBase, final int position)
	{
		ThreeTextHolder holder = (ThreeTextHolder) viewHolderBase;
		IconLabel project = projects[position];
		holder.primaryText.setText(project.icon.displayName);
		holder.secondaryText.setText(project.icon.processDefinitionDisplayName);

		String formattedDate = AppUtils.formatDayMonth(project.icon.dueDate);
		holder.countText.setText(formattedDate);

		// The spoken description reads the date back from countText, so it must be built after the
		// date is set. The tap hint is appended straight after the date with no separator.
		String holderData = project.icon.displayName + ", "
			 + project.icon.processDefinitionDisplayName + ", "
			 + context.getResources().getString(R.string.due_date_txt_header) + ": "
			 + holder.countText.getText().toString() + context.getResources().getString(R.string.tap_to_open_text);
		holder.itemView.setContentDescription(holderData);
		// A new listener is made on each bind, so a recycled holder always opens the entry it
		// currently shows.
		holder.itemView.setOnClickListener(new ActionClickListener(this, project, 11));
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		var itemView = ErrorReporter.inflate(parent, R.layout.three_text_item_row, parent, false);
		var holder = new ThreeTextHolder(itemView);
		holder.primaryText = itemView.findViewById(R.id.primary_text);
		holder.secondaryText = itemView.findViewById(R.id.nature_of_work);
		holder.countText = itemView.findViewById(R.id.last_updated_txt);
		return holder;
	}


}

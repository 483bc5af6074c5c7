/*
 * Shows process instances grouped under header rows, with optional multi-select checkboxes. The
 * constructor and refresh sort the items with ItemComparator, then regroup builds the flat rows
 * list: each group key string followed by its items, with each group's size kept in groupCounts.
 * getItemViewType tells String headers (type 0) from items (type 1), and onBindViewHolder shows
 * headers as dates or plain names depending on groupBy. It fills item rows and tags each with its
 * process instance id, which toggleSelection reads to track checked ids in selectedTags.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;
import ap.bpm.ui.activity.ProcessIStartedActivity;
import ap.bpm.ui.activity.ProcessIWorkedActivity;

import api.workflow.ProcessInstance;

import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.task.SortOrder;
import app.util.AppUtils;
import app.viewmodel.ProcessViewModel;

import androidx.lifecycle.ViewModelProvider;


import app.sorting.ItemComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;

public final class SelectableGroupAdapter extends RecyclerView.Adapter
{
	public final Context context;
	/**
	 * When true, bound item rows show their checkbox and toggleSelection changes the selection.
	 * When false, checkboxes are hidden and toggleSelection does nothing.
	 */
	public boolean selectionMode = false;
	/**
	 * While true, every bound item shows as checked whatever selectedTags holds. Unchecking any
	 * row in toggleSelection clears it.
	 */
	public boolean allSelected=false;
	/**
	 * Process instance ids of the checked rows. Being a set, each id is held once, and its size is
	 * the count written to the screen title.
	 */
	public final HashSet<String> selectedTags = new HashSet<>();
	public int displayMode = 0;
	// rows hold a group key followed by the items of that group
	public ArrayList<Object> rows = new ArrayList<>();
	/**
	 * Number of items under each group key, rebuilt from scratch by each regroup.
	 */
	public final Hashtable<String, Integer> groupCounts = new Hashtable<>();
	/**
	 * Read when binding headers: values 2, 4 and 6 mean the key is a day-start time in millis or
	 * NA, and any other value shows the key as text.
	 */
	public int groupBy = 1;
	// the original items, sorted and regrouped again on refresh
	public ArrayList<ProcessInstance> allItems;


	/**
	 * Sorts the given array in place, groups it into rows, and keeps a list copy of the sorted
	 * items for refresh.
	 */
	public SelectableGroupAdapter(Context activity, ProcessInstance[] itemsToSort, int mode)
	{
		this.context = activity;
		// mode 0 hides the member layout of the items, mode 1 shows it
		this.displayMode = mode;

		AppSettings appSettings = AppSettings.instance;
		groupBy = appSettings.procInstSorting;

		// sort the items
		if (itemsToSort != null && itemsToSort.length > 0)
		{
			// Sorting comes before grouping so that items inside each group keep the comparator's
			// order; the order of the groups themselves is set in regroup.
			Arrays.sort(itemsToSort, new ItemComparator(appSettings.procInstSortOrder));
		}

		regroup(itemsToSort);
		allItems = new ArrayList<>(Arrays.asList(itemsToSort));
	}

	@Override
	public final int getItemViewType(int position)
	{
		// Headers are the String keys that regroup adds; every other row is a ProcessInstance.
		return rows.get(position) instanceof String ? 0 : 1;
	}

	@Override
	public final int getItemCount()
	{
		return rows != null ? rows.size() : 0;
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolderBase, final int position)
	{
		// Both view types use SelectableItemHolder. Views missing from the inflated layout stay
		// null, so each branch below touches only the fields of its own row kind.
		SelectableItemHolder holder = (SelectableItemHolder) viewHolderBase;

		Object seperator = rows.get(position);

		if (seperator instanceof String)
		{
			String dateStr;

			// date groups have a time in millis or "NA" as key
			if (groupBy == 2 || groupBy == 4 || groupBy == 6)
			{
				// Key NA comes from grouping by completion date, for items whose status is not
				// Completed.
				if (((String) seperator).equals("NA"))
				{
					dateStr = context.getString(R.string.due_date_na_text);
					holder.dateText.setText(dateStr);
				}
				else
				{
					// Any other date key is the day-start millis string written by regroup; it is
					// parsed back into a Calendar and formatted as a date.
					long millisec = Long.parseLong(((String) seperator));
					Calendar dueDate = Calendar.getInstance();
					dueDate.setTimeInMillis(millisec);

					dateStr = AppUtils.formatDate(dueDate);
					holder.dateText.setText(dateStr);
				}
			}
			else
			{
				// For name groups the key is shown as it is, so an empty key gives an empty
				// header.
				dateStr = (String) seperator;
				holder.dateText.setText(dateStr);
			}

			holder.dateText.setContentDescription(dateStr+context.getResources().getString(R.string.c_heading));

			// The first header has no divider above it; every later header shows one.
			if (position == 0)
				holder.divider.setVisibility(View.GONE);
			else
				holder.divider.setVisibility(View.VISIBLE);
		}
		else
		{
			ProcessInstance processInstance = (ProcessInstance) seperator;

			holder.titleText.setText(processInstance.applName);
			holder.subtitleText.setText(processInstance.procInstName);
			holder.detailText.setText(processInstance.processInitiator);
			String startedDrawn = AppUtils.formatDateTimePattern(processInstance.startedDate,true);
			holder.countText.setText(startedDrawn);

			// Mode 0 hides the initiator and leaves it out of the description; mode 1 shows it and
			// adds it after the start date.
			if (displayMode == 0)
			{
				holder.memberLayout.setVisibility(View.GONE);

				StringBuilder combinedString = new StringBuilder();
				combinedString.append(processInstance.procInstName);
				combinedString.append(", ");
				combinedString.append(processInstance.applName);
				combinedString.append(" ");
				combinedString.append(context.getResources().getString(R.string.started_on_val_text));
				combinedString.append(holder.countText.getText().toString());
				combinedString.append(" ");
				combinedString.append(context.getResources().getString(R.string.tap_to_open_text));
				holder.itemView.setContentDescription(combinedString.toString());
			}
			else if (displayMode == 1)
			{
				holder.memberLayout.setVisibility(View.VISIBLE);

				StringBuilder combinedString = new StringBuilder();
				combinedString.append(processInstance.procInstName);
				combinedString.append(", ");
				combinedString.append(processInstance.applName);
				combinedString.append(" ");
				combinedString.append(context.getResources().getString(R.string.started_on_val_text));
				combinedString.append(holder.countText.getText().toString());
				combinedString.append(" ");
				combinedString.append(context.getResources().getString(R.string.c_startedby_colon));
				combinedString.append(processInstance.processInitiator);
				combinedString.append(" ");
				combinedString.append(context.getResources().getString(R.string.tap_to_open_text));
				holder.itemView.setContentDescription(combinedString.toString());
			}

			// tag the row with the process instance id
			holder.itemView.setTag(2131952143, processInstance.procInstId);

			// The icon gets its own spoken description: instance name, app name and an icon label.
			StringBuilder combinedString = new StringBuilder();
			combinedString.append(processInstance.procInstName);
			combinedString.append(", ");
			combinedString.append(processInstance.applName);
			combinedString.append(" ");
			combinedString.append(context.getResources().getString(R.string.icon_c));
			holder.iconView.setContentDescription(combinedString.toString());
			boolean checked = selectionMode;
			AppCompatCheckBox selectBox = holder.selectBox;

			// Check state is set again on each bind because holders are recycled; a reused holder
			// would otherwise keep the checkbox state of the row it showed before.
			if (checked)
			{
				selectBox.setVisibility(View.VISIBLE);

				// allSelected overrides selectedTags, so after select-all every row shows as
				// checked even if its id was never added to the set.
				if(!allSelected)
				{
					if (!selectedTags.contains(processInstance.procInstId))
					{
						selectBox.setChecked(false);
					}
					else
					{
						selectBox.setChecked(true);
					}
				}
				else
				{
					selectBox.setChecked(true);
				}
			}
			else
			{
				selectBox.setVisibility(View.GONE);
			}

			// clicking over the checkbox toggles the selection
			selectBox.setOnClickListener(new ToggleClickListener(this, holder, 0));

			// clicking over the item toggles the selection
			holder.itemView.setOnClickListener(new ToggleClickListener(this, holder, 1));

			// The long click gets the holder, while the inner item layout gets the process
			// instance itself for its own click action.
			holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, holder, 1));
			holder.itemLayout.setOnClickListener(new ActionClickListener(this, processInstance, 10));
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		int layout;
		// viewType 0 is a header and gets the single-text layout; any other value gets the full
		// item layout.
		if(viewType == 0)
		{
			layout = R.layout.single_text_row;
		}
		else
		{
			layout = R.layout.ts_image_item_row;
		}
		View itemView = ErrorReporter.inflate(parent, layout, parent, false);
		var holder = new SelectableItemHolder(itemView);
		// All lookups run for both layouts, and any id that is not found in the inflated layout
		// leaves that field null.
		holder.selectBox = itemView.findViewById(R.id.checkBox);
		holder.dateText = itemView.findViewById(R.id.date_txt);
		holder.titleText = itemView.findViewById(R.id.title_txt);
		holder.subtitleText = itemView.findViewById(R.id.subtitle_txt);
		holder.iconView = itemView.findViewById(R.id.icon_img);
		holder.countText = itemView.findViewById(R.id.count_txt);
		holder.detailText = itemView.findViewById(R.id.detail_txt);
		holder.memberLayout = itemView.findViewById(R.id.member_layout);

		holder.itemLayout = itemView.findViewById(R.id.item_layout);
		holder.divider = itemView.findViewById(R.id.divider);

		ProcessViewModel viewModel = (ProcessViewModel) new ViewModelProvider((androidx.lifecycle.ViewModelStoreOwner) context).get(ProcessViewModel.class);

		return holder;
	}

	// Sort and group items
	public void regroup(ProcessInstance[] items)
	{
		// Items are appended to their group's list in input order, so a sorted input gives sorted
		// groups. The groups are then ordered by key, case-insensitively, and reversed unless the
		// setting is Ascending.
		rows.clear();
		// the count of each group may change at each regroup, thus we need to remove everything
		groupCounts.clear();
		Hashtable<String, ArrayList<ProcessInstance>> g = new Hashtable<>();

		AppSettings appSettings = AppSettings.instance;
		// The grouping value is read from the settings here, not from the groupBy field.
		var grpBy = appSettings.procInstSorting;

		for (var item : items)
		{
			// A grouping value that none of the branches below matches leaves the key empty, so
			// all items fall into one group with an empty header.
			String key = "";

			if((grpBy == 0) || (grpBy == 1) || (grpBy == 3))
			{
				key = item.defName;
			}
			else if(grpBy == 4)
			{
				Calendar dateOnly = Calendar.getInstance();
				dateOnly.setTimeInMillis(item.startedDate.getTimeInMillis());
				// Setting AM_PM to AM and HOUR to 0 moves the time to midnight of the same day in
				// the default time zone. For example, 15:42 becomes 00:00 of that day, so all
				// items started that day share one key.
				dateOnly.set(Calendar.AM_PM, Calendar.AM);
				dateOnly.set(Calendar.HOUR, 0);
				dateOnly.set(Calendar.MINUTE, 0);
				dateOnly.set(Calendar.SECOND, 0);
				dateOnly.set(Calendar.MILLISECOND, 0);
				// the start of the day in millis is the group key
				key = dateOnly.getTimeInMillis() + "";
			}
			else if(grpBy == 2)
			{
				Calendar dateOnly = Calendar.getInstance();
				dateOnly.setTimeInMillis(item.dueDate.getTimeInMillis());
				dateOnly.set(Calendar.AM_PM,Calendar.AM);
				dateOnly.set(Calendar.HOUR, 0);
				dateOnly.set(Calendar.MINUTE, 0);
				dateOnly.set(Calendar.SECOND, 0);
				dateOnly.set(Calendar.MILLISECOND, 0);
				// the start of the day in millis is the group key
				key = dateOnly.getTimeInMillis() + "";
			}
			else if(grpBy == 6)
			{
				// Only a Completed item's completion date is used; any other status goes to the NA
				// group.
				if(item.status.equals("Completed"))
				{
					Calendar dateOnly = Calendar.getInstance();
					dateOnly.setTimeInMillis(item.completedDate.getTimeInMillis());
					dateOnly.set(Calendar.AM_PM, Calendar.AM);
					dateOnly.set(Calendar.HOUR, 0);
					dateOnly.set(Calendar.MINUTE, 0);
					dateOnly.set(Calendar.SECOND, 0);
					dateOnly.set(Calendar.MILLISECOND, 0);

					// the start of the day in millis is the group key
					key = dateOnly.getTimeInMillis() + "";
				}
				else
				{
					key = "NA";
				}
			}
			else if(grpBy == 5)
			{
				key = item.applName;
			}

			// Hashtable does not accept null keys, so defName or applName must be non-null when
			// grouping by them.
			var list = g.get(key);

			if (list == null)
			{
				list = new ArrayList<>();
				list.add(item);
				g.put(key, list);
			}
			else
			{
				list.add(item);
			}
		}

		// Keys are sorted as text. Day-millis keys with the same digit count therefore sort in
		// time order, for example "1700000000000" before "1700086400000", and NA sorts after all
		// digit keys.
		ArrayList<String> sortedGroupKeys = Collections.list(g.keys());
		Collections.sort(sortedGroupKeys, String.CASE_INSENSITIVE_ORDER);

		if (appSettings.procInstSortOrder != SortOrder.Ascending) {
			Collections.reverse(sortedGroupKeys);
		}

		for (String groupKey: sortedGroupKeys)
		{
			ArrayList<ProcessInstance> list = g.get(groupKey);
			rows.add(groupKey);// First add a seperator item with name of the group
			rows.addAll(list);
			groupCounts.put(groupKey, list.size());
		}
	}

	// toggling of the checkbox selection
	public void toggleSelection(SelectableItemHolder holder)
	{
		// The tag is the process instance id that onBindViewHolder stored under the same key. A
		// holder never bound as an item has no tag and gives null.
		final String tag = (String) holder.itemView.getTag(2131952143);

		if (selectionMode)
		{
			AppCompatCheckBox cb = holder.selectBox;

			// A hidden checkbox counts as unchecked, so the first toggle shows it and selects the
			// row. Otherwise, membership in the set decides whether the row is checked or
			// unchecked.
			if (cb.getVisibility() == View.GONE || !selectedTags.contains(tag))
			{
				cb.setVisibility(View.VISIBLE);
				selectedTags.add(tag);
				cb.setChecked(true);
			}
			else
			{
				cb.setChecked(false);
				selectedTags.remove(tag);

				// Unchecking any row ends the select-all state, so on their next bind the other
				// rows fall back to selectedTags.
				if (allSelected) {
					allSelected=false;
				}
			}

			// More than one selection uses the plural title, for example 3 gives "3 items
			// selected"; both 0 and 1 use the singular form.
			if(selectedTags.size() > 1)
			{
				// The started-processes screen's request is used when it is set; otherwise the
				// worked-processes one is used, so one of them must be non-null.
				if(ProcessIStartedActivity.pendingRequest!= null)
				{
					ProcessIStartedActivity.pendingRequest.setTitle(selectedTags.size() + " items selected");
				}
				else
				{
					ProcessIWorkedActivity.pendingRequest.setTitle(selectedTags.size() + " items selected");
				}
			}
			else
			{
				if(ProcessIStartedActivity.pendingRequest!= null)
				{
					ProcessIStartedActivity.pendingRequest.setTitle(selectedTags.size() + " item selected");
				}
				else
				{
					ProcessIWorkedActivity.pendingRequest.setTitle(selectedTags.size() + " item selected");
				}
			}
		}
	}

	/**
	 * Sorts and regroups allItems again with the current settings, so a changed sort order or
	 * grouping shows without new data.
	 */
	public void refresh()
	{
		int size = allItems.size();
		ProcessInstance[] items = new ProcessInstance[size];
		allItems.toArray(items);
		AppSettings appSettings = AppSettings.instance;
		groupBy = appSettings.procInstSorting;

		// sort the items
		if (items.length > 0)
		{
			Arrays.sort(items, new ItemComparator(appSettings.procInstSortOrder));
		}

		regroup(items);
		allItems = new ArrayList<>(Arrays.asList(items));
		// Every row is redrawn, since regrouping can move, add or drop headers anywhere in the
		// list.
		notifyDataSetChanged();
	}
}

/*
 * Binds app cards in a RecyclerView from one of three sources: searchItems while searching,
 * filteredItems when a filter is active, and otherwise the full items array. onBindViewHolder sets
 * each card's name, accessibility text and click listeners. For apps with offline start forms it
 * also sets a download badge, whose icon comes from comparing the app against downloadedApps. It
 * then calls bindItem, which maps a theme key through themes into a shared color table built on
 * first use, or falls back to the parallel backgroundColors and textColors arrays by position.
 * sortItems reorders whichever array is active.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ap.bpm.R;
import app.eform.resources.ErrorReporter;
import app.auth.AppSettings;
import app.auth.AppSettings2;
import app.auth.FormatSettings;
import app.filter.AppFilter;
import app.offline.db.EFormTaskInfo;
import app.task.SortComparator;
import app.task.ThemeColor;
import app.theme.ThemeCatalog;
import app.util.AppUtils;
import api.workflow.MailDeliverable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public final class AppListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter implements Filterable
{
    public Context context;
    /**
     * Full list of apps, shown when neither searching nor filtering; sortItems reorders it in
     * place.
     */
    public MailDeliverable[] items;
    public AppFilter filter;
    /**
     * Text of the active filter; getItemCount counts filteredItems only when this is non-empty.
     */
    public CharSequence filterText;
    /**
     * Elements are cast to MailDeliverable when bound.
     */
    public List filteredItems;
    public RelativeLayout emptyView;
    public RecyclerView recyclerView;
    /**
     * downloadedApps maps an app's defName to its stored EFormTaskInfo. themes maps a theme key (a
     * defName or a search item's themeId) to a name in the color table.
     */
    public Hashtable downloadedApps, themes;
    /**
     * Parallel arrays read at the same position-derived index when no theme applies; they need
     * equal, non-zero length.
     */
    public int[] backgroundColors, textColors;
    /**
     * Results shown instead of items while isSearching is true.
     */
    public EFormTaskInfo[] searchItems;
    /**
     * Passed to SortComparator by sortItems.
     */
    public int sortOrder;
    public boolean isSearching;

    @Override
    public final int getItemCount()
    {
        // Source priority is search results, then filtered items when filterText is non-empty,
        // then all items; a null source counts as zero. Example: isSearching false, filterText
        // "ab" and three filtered items give 3.
        int size = 0;
        if (isSearching)
        {
            size = searchItems == null ? 0 : searchItems.length;
        }
        else if (filterText != null && !(filterText.length() == 0))
        {
            size = filteredItems == null ? 0 : filteredItems.size();
        }
        else
            size = items == null ? 0 : items.length;

        return size;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = ErrorReporter.inflate(parent, R.layout.fragment_listitem, parent, false);
        ProcessCardHolder holder = new ProcessCardHolder(view);

        // Child views are looked up once here and cached on the holder, so binding does not repeat
        // findViewById.
        AppCompatImageView iconView = view.findViewById(R.id.imgStatus);
        holder.statusIconView = view.findViewById(R.id.imgStatusIcon);
        // dateView later receives the app's display name, and titleView its initials.
        holder.dateView = view.findViewById(R.id.txtActionDate);
        holder.topLayout = view.findViewById(R.id.downloadLayout);
        holder.bottomLayout = view.findViewById(R.id.actionLayout);
        holder.cardView = view.findViewById(R.id.app_cardview);
        holder.iconView = view.findViewById(R.id.project_icon);
        holder.titleView = view.findViewById(R.id.project_title);

        return holder;
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
    {
        // Both branches set the visibility and listeners of the views they use, because holders
        // are recycled and would otherwise keep a previous row's state.
        ProcessCardHolder processCardHolder = (ProcessCardHolder)holder;
        // An IndexOutOfBoundsException thrown anywhere in binding is caught and dropped, leaving
        // the row with whatever was set before it.
        try
        {
            FormatSettings formatSettings = FormatSettings.getInstance();
            AppSettings2 settings = AppSettings2.current;

            if (isSearching)
            {
                // In search mode the card is a stored EFormTaskInfo, so only its name, theme and
                // main click are set.
                EFormTaskInfo task = searchItems[position];
                if (settings.showProcessNameOnApptitle)
                {
                    String altTitle = task.faasNewModelName;

                    // A null or empty model name falls back to the process name; otherwise the app name is shown.
                    if (altTitle == null || altTitle.isEmpty())
                        processCardHolder.dateView.setText(task.defDisplayName);
                    else
                        processCardHolder.dateView.setText(task.applDisplayName);
                }
                else
                    processCardHolder.dateView.setText(task.applDisplayName);

                // Search results hide the details button entirely, and keep the download area's
                // space but leave it blank and unclickable.
                processCardHolder.bottomLayout.setVisibility(View.GONE);
                processCardHolder.topLayout.setVisibility(View.INVISIBLE);
                processCardHolder.topLayout.setOnClickListener(null);
                // Search results are themed by their own themeId.
                bindItem(processCardHolder,  position, task.applDisplayName, task.themeId);

                View.OnClickListener clickListener;
                // A non-empty defaultText on FormatSettings makes the row click an
                // ActionClickListener with action 4; otherwise a DefaultClickListener with action
                // 0 is used.
                if (formatSettings.defaultText != null && !formatSettings.defaultText.isEmpty())
                    clickListener = new ActionClickListener(this, task, 4);
                else
                    clickListener = new DefaultClickListener(this, 0);

                processCardHolder.itemView.setOnClickListener(clickListener);
            }
            else
            {
                // A non-null filteredItems takes precedence over items when picking the app at
                // this position.
                MailDeliverable item = filteredItems != null ? (MailDeliverable)filteredItems.get(position) : items[position];

                // The process display name is shown only when the setting is on and
                // executionBehavior is null or "0"; any other value shows the application display
                // name. The same test picks the name used in the download descriptions below.
                if (settings.showProcessNameOnApptitle && (item.executionBehavior == null || item.executionBehavior.equals("0")))
                {
                    processCardHolder.dateView.setText(item.processDefinitionDisplayName);
                    processCardHolder.bottomLayout.setContentDescription("Open "+item.processDefinitionDisplayName+" app details Button");
                }
                else
                {
                    processCardHolder.dateView.setText(item.applicationDisplayName);
                    processCardHolder.bottomLayout.setContentDescription("Open "+item.applicationDisplayName+" app details Button");
                }

                // The details button (action 0) and the whole card (action 1) each get an
                // ActionClickListener2 bound to this app.
                processCardHolder.bottomLayout.setVisibility(View.VISIBLE);
                processCardHolder.bottomLayout.setOnClickListener(new ActionClickListener2(this, item, 0));
                processCardHolder.itemView.setOnClickListener(new ActionClickListener2(this, item, 1));

                // setup the downloadLayout
                boolean isOfflineEnabled = AppSettings.instance.offlineEnabled;
                AppSettings2 appSettings2 = AppSettings2.current;

                String offlineForms = item.offlineForms;
                ConstraintLayout downloadLayout = processCardHolder.topLayout;
                // The download area appears only when offline mode is on in both settings objects
                // and offlineForms contains eForms_StartTask. For example, "eForms_StartTask,x"
                // qualifies, while null or empty does not.
                if (!isOfflineEnabled || !appSettings2.enableOfflineMobileEForms || offlineForms == null || offlineForms.isEmpty() || !offlineForms.contains("eForms_StartTask"))
                {
                    // reset download layout
                    downloadLayout.setVisibility(View.INVISIBLE);
                    // Clearing the listener stops a recycled holder from firing a previous app's
                    // download action.
                    downloadLayout.setOnClickListener(null);
                }
                else
                {
                    downloadLayout.setVisibility(View.VISIBLE);
                    // Entries are keyed by defName, so a stored entry for the same name may carry
                    // a different defId.
                    EFormTaskInfo tasks = (EFormTaskInfo) downloadedApps.get(item.defName);

                    AppCompatImageView downloadStatusView = processCardHolder.statusIconView;
                    // The badge has three states. With no stored entry it shows the cloud-off
                    // icon. An entry with the same defId shows the check icon and reads
                    // Downloaded. An entry with a different defId shows the new-releases icon and
                    // reads Not downloaded; for example, item defId "B" against stored "A".
                    if (tasks != null)
                    {
                        if (tasks.defId.equals(item.defId))
                        {
                            downloadStatusView.setImageResource(R.drawable.ic_check_circle_black_24dp);
                            if (settings.showProcessNameOnApptitle && (item.executionBehavior == null || item.executionBehavior.equals("0")))
                                downloadLayout.setContentDescription("Downloaded, Offline app " + item.processDefinitionDisplayName + " download Button");
                            else
                                downloadLayout.setContentDescription("Downloaded, Offline app " + item.applicationDisplayName + " download Button");
                        }
                        else
                        {
                            downloadStatusView.setImageResource(R.drawable.ic_new_releases_black_24dp);
                            if (settings.showProcessNameOnApptitle && (item.executionBehavior == null || item.executionBehavior.equals("0")))
                                downloadLayout.setContentDescription("Not downloaded, Offline app " + item.processDefinitionDisplayName + " download Button");
                            else
                                downloadLayout.setContentDescription("Not downloaded, Offline app " + item.applicationDisplayName + " download Button");
                        }
                    }
                    else
                    {
                        downloadStatusView.setImageResource(R.drawable.ic_cloud_off_black_24dp);
                        if (settings.showProcessNameOnApptitle && (item.executionBehavior == null || item.executionBehavior.equals("0")))
                            downloadLayout.setContentDescription("Not downloaded, Offline app " + item.processDefinitionDisplayName + " download Button");
                        else
                            downloadLayout.setContentDescription("Not downloaded, Offline app " + item.applicationDisplayName + " download Button");
                    }

                    View.OnClickListener clickListener;
                    // Same defaultText test as for search rows, choosing ActionClickListener2 with
                    // action 2 or DefaultClickListener with action 1 for the download area.
                    if (formatSettings.defaultText != null && !formatSettings.defaultText.isEmpty())
                        clickListener = new ActionClickListener2(this, item, 2);
                    else
                        clickListener = new DefaultClickListener(this, 1);

                    downloadLayout.setOnClickListener(clickListener);
                }

                // Regular apps are themed by defName, and their initials come from
                // applicationDisplayName even when the process name is shown.
                bindItem(processCardHolder, position, item.applicationDisplayName, item.defName);
            }
        }
        catch(IndexOutOfBoundsException e)
        {}
    }

    @Override
    public final Filter getFilter()
    {
        // Returns the filter field as it is; nothing is created here.
        return filter;
    }

    public final void bindItem(ProcessCardHolder holder, int position, String title, String themeKey)
    {
        // titleView shows initials built from the title by AppUtils.initialsOfPath; it is hidden
        // below if a theme icon is found.
        holder.titleView.setText(AppUtils.initialsOfPath(title));

        ThemeColor themeColor = null;
        // A theme applies only when themes has the key and the color table has an entry for the
        // mapped name. Otherwise themeColor stays null and the position-based fallback is used.
        if (themes.containsKey(themeKey))
        {
            String themeKey2 = (String)themes.get(themeKey);
            FormatSettings formatSettings = FormatSettings.getInstance();
            // altMap on the FormatSettings instance caches the table, so once it is set, later
            // binds go straight to the lookup.
            if (formatSettings.altMap == null)
            {
                // the theme table is built once and shared
                if (ThemeCatalog.colorThemes == null)
                {
                    // The shared HashMap is created inside the first call and passed to each of
                    // the 50 addTheme calls, which each give a theme name, a hex color and a
                    // further string.
                    ErrorReporter.addTheme("theme1", "#E0ECF6", ThemeCatalog.colorThemes = new HashMap<>(), "291e2cc4494a4d7ca2ac93db01112561");
                    ErrorReporter.addTheme("theme2", "#EBE6F5", ThemeCatalog.colorThemes, "62752ad3fbab48829e9f058c779b2923");
                    ErrorReporter.addTheme("theme3", "#F2E3ED", ThemeCatalog.colorThemes, "ca64f5e5fce64b2590c2c75a68a7cbd9");
                    ErrorReporter.addTheme("theme4", "#E2EDE6", ThemeCatalog.colorThemes, "e7fe144b561740acb462f07ebae29099");
                    ErrorReporter.addTheme("theme5", "#F2E6E6", ThemeCatalog.colorThemes, "8958125a8e4849e48fd6f5f906051bb7");
                    ErrorReporter.addTheme("theme6", "#F4EDE0", ThemeCatalog.colorThemes, "414f0a4f60d74a91a4619b19a3240fed");
                    ErrorReporter.addTheme("theme7", "#EDE2EC", ThemeCatalog.colorThemes, "836187971e2b479e9f266a62ef2747b4");
                    ErrorReporter.addTheme("theme8", "#E4EAF4", ThemeCatalog.colorThemes, "edff571c9a8d4a82879bfb9da7a1ba39");
                    ErrorReporter.addTheme("theme9", "#ECF2E8", ThemeCatalog.colorThemes, "0ce4ed62b2534f46bca0867fb453ff86");
                    ErrorReporter.addTheme("theme10", "#EAEBEC", ThemeCatalog.colorThemes, "f0041c633ff7455aa2084f932407fca5");
                    ErrorReporter.addTheme("theme11", "#E1EDEE", ThemeCatalog.colorThemes, "95460b7ac24c45338d105db4e3c3fbbf");
                    ErrorReporter.addTheme("theme12", "#EEE8E1", ThemeCatalog.colorThemes, "2940278093c34426a38e9f77f199c2cb");
                    ErrorReporter.addTheme("theme13", "#FAE9EB", ThemeCatalog.colorThemes, "D6EE7CCEADC346598B1979A9583572D5");
                    ErrorReporter.addTheme("theme14", "#F8F3E2", ThemeCatalog.colorThemes, "DCAA330237BE4458A3E55D2AC36DA8E3");
                    ErrorReporter.addTheme("theme15", "#E5EAEE", ThemeCatalog.colorThemes, "03E35EB54F154F7E8D6D0310E251ED2B");
                    ErrorReporter.addTheme("theme16", "#E7F1E1", ThemeCatalog.colorThemes, "171304F2182543EE92F0EB087231632B");
                    ErrorReporter.addTheme("theme17", "#F8E8E6", ThemeCatalog.colorThemes, "02FAE986F5FE4A778462B5FED9B580E7");
                    ErrorReporter.addTheme("theme18", "#E3EAF0", ThemeCatalog.colorThemes, "03E35A838C7D2634E47CCA71B4E60607");
                    ErrorReporter.addTheme("theme19", "#E6F1F0", ThemeCatalog.colorThemes, "1CB7615235AD4AD5A18B826D18002250");
                    ErrorReporter.addTheme("theme20", "#EDEDF3", ThemeCatalog.colorThemes, "0A704C46BCF6404A9261B2BE05A7C55F");
                    ErrorReporter.addTheme("theme21", "#D2E3F1", ThemeCatalog.colorThemes, "2665529248E54FDAA9145C73983A5FC8");
                    ErrorReporter.addTheme("theme22", "#DFD7F0", ThemeCatalog.colorThemes, "31B700C10E2245C58B057F4A62B53A36");
                    ErrorReporter.addTheme("theme23", "#EED7E6", ThemeCatalog.colorThemes, "BE05643D21354731A315DDCCE26EEDC3");
                    ErrorReporter.addTheme("theme24", "#CCE1D3", ThemeCatalog.colorThemes, "357343CA986D4EB1B80EE86C29711C4F");
                    ErrorReporter.addTheme("theme25", "#EBD2D3", ThemeCatalog.colorThemes, "D62E77AB086D4643AAF786E4F407FDA1");
                    ErrorReporter.addTheme("theme26", "#EEE0C8", ThemeCatalog.colorThemes, "A36DF2EACE774F63A2DCD0F148C104EA");
                    ErrorReporter.addTheme("theme27", "#E1CBDF", ThemeCatalog.colorThemes, "AF005D67E00448729B380B61E495F8C7");
                    ErrorReporter.addTheme("theme28", "#CFDAEE", ThemeCatalog.colorThemes, "99800BDF91F64DA89C04C2B19ED3010C");
                    ErrorReporter.addTheme("theme29", "#DEEBD6", ThemeCatalog.colorThemes, "D6B31C5E707646F5A514862578C7B535");
                    ErrorReporter.addTheme("theme30", "#DCDDE0", ThemeCatalog.colorThemes, "2153092F108D429A9FA5828031BC9C1E");
                    ErrorReporter.addTheme("theme31", "#CAE1E3", ThemeCatalog.colorThemes, "A6D95FC224D44D969C5E11BCB01AB4F8");
                    ErrorReporter.addTheme("theme32", "#E3D7CA", ThemeCatalog.colorThemes, "200A9FF29A1747759B0AC06128EEBAF9");
                    ErrorReporter.addTheme("theme33", "#F9E2E4", ThemeCatalog.colorThemes, "674DD03D815040F19F57DA1D20A3537D");
                    ErrorReporter.addTheme("theme34", "#F8F2D9", ThemeCatalog.colorThemes, "31D5687B40A84024972E4B4B59445191");
                    ErrorReporter.addTheme("theme35", "#D0DBE3", ThemeCatalog.colorThemes, "CE4E0B8ABAA54BFBB55777B14AAEFE59");
                    ErrorReporter.addTheme("theme36", "#C8E1B7", ThemeCatalog.colorThemes, "3698F105C45746EC830B28F4BD5749E4");
                    ErrorReporter.addTheme("theme37", "#F8BBB1", ThemeCatalog.colorThemes, "7A8A49E5CD0945AABCC1848B943E9427");
                    ErrorReporter.addTheme("theme38", "#A5C1D7", ThemeCatalog.colorThemes, "2FEBB7D694674353A0165C315D9EB35F");
                    ErrorReporter.addTheme("theme39", "#B1DFDA", ThemeCatalog.colorThemes, "2E7BBD663CBF4F878C0101F2E20C6F41");
                    ErrorReporter.addTheme("theme40", "#CBCDE3", ThemeCatalog.colorThemes, "21387552BFA0438FAFD764F533026301");
                    ErrorReporter.addTheme("theme41", "#FFD19A", ThemeCatalog.colorThemes, "00A8F4841EEA46C4B7F58484269B85B5");
                    ErrorReporter.addTheme("theme42", "#9CB1CF", ThemeCatalog.colorThemes, "2584F5C24D1F4D85A82DA8088B2877CB");
                    ErrorReporter.addTheme("theme43", "#F7ABD1", ThemeCatalog.colorThemes, "1CCCDFCFB2A94E0B93F5E1D360DE157A");
                    ErrorReporter.addTheme("theme44", "#99E4F9", ThemeCatalog.colorThemes, "C3A8CCA0B7034C0EBB13AD6865539263");
                    ErrorReporter.addTheme("theme45", "#F4BFB9", ThemeCatalog.colorThemes, "AD8F0838236F474A8985E34D3A424F19");
                    ErrorReporter.addTheme("theme46", "#A3A5B6", ThemeCatalog.colorThemes, "3DE3FC023DD047A694BA1A057539E683");
                    ErrorReporter.addTheme("theme47", "#99E0D4", ThemeCatalog.colorThemes, "DBBF4B9F1EAF4868863AE9037219BB9A");
                    ErrorReporter.addTheme("theme48", "#BEB5AC", ThemeCatalog.colorThemes, "BEC72401AF564628B0DE24C5846C565F");
                    ErrorReporter.addTheme("theme49", "#D1D9A4", ThemeCatalog.colorThemes, "62B8DA661F414FE5922511A59D208D26");
                    ErrorReporter.addTheme("theme50", "#B7C7AE", ThemeCatalog.colorThemes, "9FA0E334FCA440ACAC5B9ED3DE651384");
                }
                formatSettings.altMap = ThemeCatalog.colorThemes;
            }
            themeColor = (ThemeColor)formatSettings.altMap.get(themeKey2);
        }

        AppCompatTextView titleView = holder.titleView;
        AppCompatImageView av = holder.iconView;

        View cardView = holder.cardView;

        if (themeColor != null)
        {
            // The theme's color fills the card, and its drawableName is resolved at runtime by
            // name within this app's package.
            int bgColor = Color.parseColor(themeColor.colorHex);
            String resName = "@drawable/" + themeColor.drawableName;
            int drawableId = context.getResources().getIdentifier(resName , null, context.getPackageName());
            Drawable icon = context.getResources().getDrawable(drawableId, null);

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(bgColor);
            // The eight radii are four (x, y) corner pairs, so every corner is rounded by 40
            // pixels.
            shape.setCornerRadii(new float[] { 40, 40, 40, 40, 40, 40, 40, 40 });

            // With a theme, the icon replaces the initials.
            av.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            av.setImageDrawable(icon);
            cardView.setBackground(shape);
        }
        else
        {
            // Without a theme the colors cycle by position. With 5 background colors, position 7
            // uses index 2 for both the background and the text color.
            int colorIndex = position % backgroundColors.length;
            int bgColor = backgroundColors[colorIndex];
            int textColor = textColors[colorIndex];

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(bgColor);
            shape.setCornerRadii(new float[] { 40, 40, 40, 40, 40, 40, 40, 40 });

            av.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            // The image is cleared so that a recycled holder does not keep a previous theme icon.
            av.setImageDrawable(null);
            titleView.setTextColor(textColor);
            cardView.setBackground(shape);
        }
    }

    /**
     * Sorts searchItems while searching and items otherwise, in place; filteredItems is left as it
     * is. The comparator's second argument is 0 for search results and 1 for items, and null or
     * empty arrays are skipped.
     */
    public final void sortItems()
    {
        if (isSearching)
        {
            if (searchItems != null && searchItems.length > 0)
                Arrays.sort(searchItems, new SortComparator(sortOrder, 0));
        }
        else
        {
            if (items != null && items.length > 0)
                Arrays.sort(items, new SortComparator(sortOrder, 1));
        }
    }

}

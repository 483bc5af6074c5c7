/*
 * Routes several HomeFragment LiveData streams through one observer, with the branch chosen by the
 * type given at construction. The error branches log the failure, some also show the message in a
 * sheet, and all of them hide the loader. The image branch shows a scaled profile picture or falls
 * back to the header. The counts branch fills the task tiles, their tags and their accessibility
 * text, stores the task total and refreshes the bottom navigation. The default branch builds a
 * horizontal list of entries. Every branch ends by hiding the loader.
 */
package app.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import ap.bpm.ui.fragments.HomeFragment;

import app.auth.FormatSettings;
import androidx.appcompat.app.AppCompatActivity;
import app.support.util.AppUtils;
import app.task.ErrorLogger;
import app.text.DateUtils;
import app.ui.adapter.MapEntryAdapter;
import api.workflow.WorkflowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class HomeDataObserver implements Observer {

    /**
     * Picks the branch in onChanged: 0, 2 and 4 expect a String, 1 a byte array, 3 a HashMap of
     * Integer counts, and any other value an ArrayList.
     */
    public final int type;

    public final HomeFragment fragment;

    public HomeDataObserver(HomeFragment homeFragment, int type) {
        this.type = type;
        this.fragment = homeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int type = this.type;
        HomeFragment homeFragment = this.fragment;
        switch (type) {
            case 0: {
                String message = (String) obj;
                int defaultValue = HomeFragment.DEFAULT_VALUE;
                homeFragment.getClass();
                // An empty message only hides the loader; a non-empty one is also logged with a
                // fixed phrase, but the message text itself is not included.
                if (message.isEmpty()) {
                    homeFragment.loader.hide();
                } else {
                    homeFragment.loader.hide();
                    ErrorLogger.logApplicationError("Unable to get users profile image");
                }
                return;
            }
            case 1: {
                byte[] imageBytes = (byte[]) obj;
                int defaultValue = HomeFragment.DEFAULT_VALUE;
                homeFragment.getClass();
                boolean imageShown = false;
                // A null array skips decoding and goes straight to the header fallback below.
                if (imageBytes != null) {
                    try {
                        // The bitmap is scaled to the view's current width and height. Bytes that
                        // do not decode, or a zero width or height, make this call throw, and the
                        // catch block then leaves imageShown false.
                        homeFragment.iconView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length), homeFragment.iconView.getWidth(), homeFragment.iconView.getHeight(), false));
                        homeFragment.iconView.setVisibility(View.VISIBLE);
                        homeFragment.headerLayout.setVisibility(View.GONE);
                        imageShown = true;
                    } catch (Exception e) {
                        ErrorLogger.logApplicationError("Unable to get user profile image");
                        imageShown = false;
                    }
                }
                // A null array and a failed decode both reach updateHeader, so the header is kept
                // in place of the image.
                if (!imageShown) {
                    homeFragment.updateHeader();
                }
                homeFragment.loader.hide();
                return;
            }
            case 2: {
                String message = (String) obj;
                int defaultValue = HomeFragment.DEFAULT_VALUE;
                homeFragment.getClass();
                // An empty message is only logged. A non-empty one is also shown to the user in an
                // HtmlMessageFragment.
                if (message.isEmpty()) {
                    homeFragment.loader.hide();
                    ErrorLogger.logApplicationError("Unable to get users statistics.");
                    return;
                }
                homeFragment.loader.hide();
                ErrorLogger.logApplicationError("Unable to get users statistics.".concat(message));
                new HtmlMessageFragment("Unable to get users statistics.".concat(message)).showSheet(homeFragment.getActivity());
                return;
            }
            case 3: {
                HashMap counts = (HashMap) obj;
                // Tags are reset to "0" first, so a tile whose key is missing from the map reads
                // as zero. The first three tags are what HomeShortcutListener checks before
                // applying a filter.
                homeFragment.statusText.setTag("0");
                homeFragment.countText.setTag("0");
                homeFragment.totalText.setTag("0");
                homeFragment.summaryText.setTag("0");
                homeFragment.detailText.setTag("0");
                // Sum of overdue, assigned and new tasks; decides whether the footer is shown
                int taskTotal = 0;
                for (String key : (Set<String>) counts.keySet()) {
                    // Each value is unboxed without a null check, so every key must map to an
                    // Integer.
                    int count = ((Integer) counts.get(key)).intValue();
                    // Example: a count of 7 becomes "7", which is both displayed and stored as the
                    // tag.
                    String countText = (count + "");
                    if (count == 0) {
                        countText = "0";
                    }
                    if (key.equals("Overdue")) {
                        taskTotal += count;
                        homeFragment.statusText.setText(countText);
                        homeFragment.statusText.setTag(countText);
                        // The content description is the count followed by two string resources,
                        // which gives screen readers a spoken phrase for the row.
                        homeFragment.firstRow.setContentDescription(DateUtils.concatWith(countText, " ").append(homeFragment.getResources().getString(2131952039)).append(homeFragment.getResources().getString(2131952235)).toString());
                    } else if (key.equals("Assigned")) {
                        taskTotal += count;
                        homeFragment.countText.setText(countText);
                        homeFragment.countText.setTag(countText);
                        homeFragment.secondRow.setContentDescription(DateUtils.concatWith(countText, " ").append(homeFragment.getResources().getString(2131951685)).append(homeFragment.getResources().getString(2131952235)).toString());
                    } else if (key.equals("New")) {
                        taskTotal += count;
                        homeFragment.totalText.setText(countText);
                        homeFragment.totalText.setTag(countText);
                        homeFragment.thirdRow.setContentDescription(DateUtils.concatWith(countText, " ").append(homeFragment.getResources().getString(2131952012)).append(homeFragment.getResources().getString(2131952235)).toString());
                    } else if (key.equals("TaskPlanner")) {
                        // TaskPlanner and WatchList counts fill their cards but are not added to
                        // taskTotal, so they never affect the footer or the stored total.
                        homeFragment.summaryText.setText(countText);
                        homeFragment.summaryText.setTag(countText);
                        homeFragment.firstCard.setContentDescription(WorkflowUtils.newBuilder(countText).append(homeFragment.getResources().getString(2131952420)).toString());
                    } else if (key.equals("WatchList")) {
                        homeFragment.detailText.setText(countText);
                        homeFragment.detailText.setTag(countText);
                        homeFragment.secondCard.setContentDescription(WorkflowUtils.newBuilder(countText).append(homeFragment.getResources().getString(2131952433)).toString());
                    }
                    // Visibility is recomputed after each key from the running total, so the last
                    // key processed decides. With Overdue 0 and Assigned 3 the footer ends up GONE
                    // (8); with all counts at zero it ends up VISIBLE (0). An empty map never
                    // enters the loop, so the footer keeps its earlier visibility.
                    View view = homeFragment.footerLayout;
                    if (taskTotal == 0) {
                        view.setVisibility(0);
                    } else {
                        view.setVisibility(8);
                    }
                }
                // The task total is stored under an integer resource key, and that same resource
                // integer is then passed to updateBottomNavigation.
                FormatSettings.getInstance().putMapping(homeFragment.getResources().getInteger(2131427352), taskTotal);
                AppUtils.updateBottomNavigation((AppCompatActivity) homeFragment.getActivity(), homeFragment.getActivity().getResources().getInteger(2131427352));
                homeFragment.loader.hide();
                return;
            }
            case 4: {
                String message = (String) obj;
                int defaultValue = HomeFragment.DEFAULT_VALUE;
                homeFragment.getClass();
                if (message.isEmpty()) {
                    homeFragment.loader.hide();
                    ErrorLogger.logApplicationError("Unable to get users top apps.");
                    return;
                }
                homeFragment.loader.hide();
                ErrorLogger.logApplicationError("Unable to get users top apps. ".concat(message));
                new HtmlMessageFragment("Unable to get users top apps.".concat(message)).showSheet(homeFragment.getActivity());
                return;
            }
            default: {
                ArrayList entries = (ArrayList) obj;
                int defaultValue = HomeFragment.DEFAULT_VALUE;
                homeFragment.getClass();
                // A null or empty list clears the old adapter's entries, detaches the adapter and
                // replaces the list with the empty layout.
                if (entries == null || entries.size() == 0) {
                    MapEntryAdapter oldAdapter = (MapEntryAdapter) homeFragment.recyclerView.getAdapter();
                    if (oldAdapter != null) {
                        oldAdapter.entries = null;
                    }
                    homeFragment.recyclerView.setAdapter(null);
                    homeFragment.recyclerView.setVisibility(8);
                    homeFragment.emptyLayout.setVisibility(View.VISIBLE);
                    homeFragment.loader.hide();
                    return;
                }
                homeFragment.emptyLayout.setVisibility(8);
                homeFragment.recyclerView.setVisibility(View.VISIBLE);
                Context context = homeFragment.getContext();
                // A new adapter is built for each non-empty result. Its two colour arrays are
                // copied from typed array resources, with 0 used for any item that is not defined.
                MapEntryAdapter adapter = new MapEntryAdapter();
                adapter.context = context;
                adapter.entries = entries;
                TypedArray backgroundArray = context.getResources().obtainTypedArray(2130903047);
                int backgroundCount = backgroundArray.length();
                adapter.backgroundColors = new int[backgroundCount];
                for (int index = 0; index < backgroundCount; index++) {
                    adapter.backgroundColors[index] = backgroundArray.getColor(index, 0);
                }
                // recycle releases the TypedArray after its values are copied, so it must not be
                // read after this point.
                backgroundArray.recycle();
                TypedArray textArray = context.getResources().obtainTypedArray(2130903048);
                int textCount = textArray.length();
                adapter.textColors = new int[textCount];
                for (int index = 0; index < textCount; index++) {
                    adapter.textColors[index] = textArray.getColor(index, 0);
                }
                textArray.recycle();
                homeFragment.getActivity();
                // Orientation 0 is horizontal, and false keeps the layout unreversed.
                homeFragment.recyclerView.setLayoutManager(new LinearLayoutManager(homeFragment.getActivity(), 0, false));
                homeFragment.recyclerView.setAdapter(adapter);
                homeFragment.loader.hide();
                return;
            }
        }
    }
}

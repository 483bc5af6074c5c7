/*
 * Sets up the home screen: it binds the header, shortcut cards, status rows and process grid,
 * fills the header from the current user, attaches click and refresh listeners, then calls
 * loadContent. loadContent starts the statistics and process-count background tasks and registers
 * view-lifecycle observers on the view model's LiveData, guarded so repeated calls never stack
 * duplicate observers. closeSheet runs loadContent again, so the same path serves both first
 * display and reloads. The process grid appears only when the compatibility mode ordinal is at
 * least 4 or the API session is enabled; otherwise an offline prompt replaces it.
 */
package ap.bpm.ui.fragments;

import ap.bpm.R;
import androidx.lifecycle.ViewModelStoreOwner;
import app.eform.resources.ProcessCountTask;
import app.eform.resources.WorkflowStatisticsTask;

import app.ui.loading.ActionMenuHelper;

import app.auth.AppSettings;
import app.auth.AppSettings2;

import app.ui.callbacks.ActivityHolder;

import app.dialog.BaseDialogFragment;
import app.dialog.HomeDataObserver;
import app.dialog.HomeShortcutListener;

import app.support.util.AppUtils;

import app.viewmodel.UserProfileViewModel;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import app.ui.callbacks.PostedRunnable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.workflow.RegisteredUser;

import common.MultiRoleDelegate;
import common.AppContext;
import androidx.appcompat.app.AppCompatActivity;


import auth2.ApiSession;

/**
 * Home screen fragment with the user's profile header, shortcut cards and process list.
 */
public class HomeFragment extends BaseDialogFragment
{
  public static final int DEFAULT_VALUE = 0;
  // UI elements
  public AppCompatImageView iconView;
  public AppCompatTextView infoText;
  public SwipeRefreshLayout refreshLayout;
  public CardView firstCard;
  public CardView secondCard;
  public AppCompatTextView titleText;
  public AppCompatTextView subtitleText;
  public AppCompatTextView statusText;
  public AppCompatTextView countText;
  public AppCompatTextView totalText;
  public RelativeLayout headerLayout;
  public GridLayout gridLayout;
  public AppCompatTextView summaryText;
  public AppCompatTextView detailText;
  public AppCompatTextView colorText;
  public LinearLayoutCompat firstRow;
  public LinearLayoutCompat secondRow;
  public LinearLayoutCompat thirdRow;
  public RecyclerView recyclerView;
  public ConstraintLayout emptyLayout;
  public ConstraintLayout offlineLayout;
  public ConstraintLayout noticeLayout;
  public ConstraintLayout footerLayout;

  /**
   * Stays null until onViewCreated creates it, so loadContent, which calls show on it, must not
   * run before the view is created.
   */
  public ActionMenuHelper loader = null;

  /**
   * Assigned in onViewCreated; loadContent reads its user key, callbacks and LiveData fields, so
   * it must be set before that call.
   */
  public UserProfileViewModel viewModel;

  @Override
  public final void onViewCreated(View v, Bundle savedInstanceState)
  {
    // A Handler built with no arguments uses the calling thread's looper, here the main thread, so
    // the PostedRunnable runs 500 ms later, after the rest of this setup has finished.
    new Handler().postDelayed(new PostedRunnable(17, this), 500);
    AppUtils.configureToolbar((AppCompatActivity)this.requireActivity(), this);
    this.loader = new ActionMenuHelper(this.requireActivity());

    this.iconView = (AppCompatImageView)v.findViewById(R.id.bpm_icon);
    this.firstCard = (CardView)v.findViewById(R.id.first_card);
    this.secondCard = (CardView)v.findViewById(R.id.second_card);
    this.titleText = (AppCompatTextView)v.findViewById(R.id.bpm_title);
    this.subtitleText = (AppCompatTextView)v.findViewById(R.id.bpm_subtitle);

    AppCompatImageView statusIcon = (AppCompatImageView)v.findViewById(R.id.status_icon);
    this.statusText = (AppCompatTextView)v.findViewById(R.id.status_title);
    this.countText = (AppCompatTextView)v.findViewById(R.id.status_count);
    this.totalText = (AppCompatTextView)v.findViewById(R.id.status_total);
    this.summaryText = (AppCompatTextView)v.findViewById(R.id.status_summary);
    this.detailText = (AppCompatTextView)v.findViewById(R.id.status_detail);
    this.colorText = (AppCompatTextView)v.findViewById(R.id.task_color);
    this.firstRow = (LinearLayoutCompat)v.findViewById(R.id.first_row);
    this.secondRow = (LinearLayoutCompat)v.findViewById(R.id.second_row);
    this.thirdRow = (LinearLayoutCompat)v.findViewById(R.id.third_row);
    this.recyclerView = (RecyclerView)v.findViewById(R.id.user_list);
    this.emptyLayout = (ConstraintLayout)v.findViewById(R.id.empty_content_layout);
    this.headerLayout = (RelativeLayout)v.findViewById(R.id.initials_layout);
    this.infoText = (AppCompatTextView)v.findViewById(R.id.initial_text);
    this.refreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.pull_to_refresh);
    this.gridLayout = (GridLayout)v.findViewById(R.id.card_list);
    this.offlineLayout = (ConstraintLayout)v.findViewById(R.id.ask_offline_enabling);
    this.noticeLayout = (ConstraintLayout)v.findViewById(R.id.list_notice_layout);
    this.footerLayout = (ConstraintLayout)v.findViewById(R.id.error_message);

    // The view model is scoped to this fragment through MultiRoleDelegate, with the fragment
    // acting as the ViewModelStoreOwner.
    viewModel = (UserProfileViewModel)new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(UserProfileViewModel.class);

    // The current user must be non-null here, because its fullName and email are read straight
    // into the header texts.
    RegisteredUser user = AppContext.instance.getCurrentUser();
    this.titleText.setText(user.fullName);
    this.subtitleText.setText(user.email);

    this.iconView.setNextFocusDownId(R.id.bpm_title);
    this.titleText.setNextFocusDownId(R.id.bpm_subtitle);
    // HomeShortcutListener gets a different index, 0 through 6, for each tappable view in this
    // fragment: header, icon, the two cards and the three rows.
    this.headerLayout.setOnClickListener(new HomeShortcutListener(this, 0));
    this.iconView.setOnClickListener(new HomeShortcutListener(this, 1));

    // The icon's spoken label falls back to a generic title when the user has no name; otherwise
    // it is the name followed by a space and the button string.
    if (this.titleText.getText().toString().isEmpty())
      this.iconView.setContentDescription(this.requireContext().getString(R.string.title_top_side_nav_bar));
    else
      this.iconView.setContentDescription(this.titleText.getText().toString() + " " + this.requireContext().getString(R.string.button_string));

    AppSettings2 sets = AppSettings2.current;

    // A card only gets a click listener when its setting is on; with the flag off, taps on that
    // card do nothing.
    if (sets.showTaskPlanner)
      this.firstCard.setOnClickListener(new HomeShortcutListener(this, 2));

    if (sets.showWatchlist)
      this.secondCard.setOnClickListener(new HomeShortcutListener(this, 3));

    this.refreshLayout.setOnRefreshListener(new ActivityHolder(
        8, this));

    this.firstRow.setOnClickListener(new HomeShortcutListener(this, 4));
    this.secondRow.setOnClickListener(new HomeShortcutListener(this, 5));
    this.thirdRow.setOnClickListener(new HomeShortcutListener(this, 6));

    // With a screen reader active, the colour text turns black and the header gets the bordered
    // shadow background; otherwise the text uses the white_full_transparency colour and the header
    // keeps its background.
    if (AppUtils.isScreenReaderActive(this.getContext()))
    {
      this.colorText.setTextColor(this.requireContext().getResources().getColor(R.color.black, null));
      this.headerLayout.setBackground(this.requireContext().getResources().getDrawable(R.drawable.border_shadow, null));
    } else
      this.colorText.setTextColor(this.requireContext().getResources().getColor(R.color.white_full_transparency, null));

    // Runs last because loadContent touches the loader, the view model and most of the views bound
    // above.
    this.loadContent();
  }

  @Override
  public final void closeSheet()
  {
    // Closing a sheet reloads the header, statistics and process list through the same path as the
    // first load.
    this.loadContent();
  }

  /**
   * Swaps the image icon for the initials layout and builds its spoken label from the title text,
   * the button string and the select-profile string.
   */
  public final void updateHeader()
  {
    this.iconView.setVisibility(View.GONE);
    this.headerLayout.setVisibility(View.VISIBLE);

    RegisteredUser user = AppContext.instance.getCurrentUser();
    // Initials come from the fullName helper in app.util.AppUtils, a different class from the
    // app.support.util.AppUtils imported above.
    this.infoText.setText(app.util.AppUtils.initialsOfPath(user.fullName));
    this.headerLayout.setContentDescription(this.titleText.getText().toString() + " " + this.requireContext().getString(R.string.button_string) + " " + this.requireContext().getString(R.string.select_profile_pitcure));
  }

  public final void loadContent()
  {
    this.updateHeader();
    this.loader.show(null);
    this.viewModel.loadUserIcon();

    // The hasObservers guard keeps reloads from closeSheet from adding a second observer;
    // observers are bound to the view lifecycle, so they are removed when the view is destroyed.
    if (!this.viewModel.errorMessage.hasObservers())
      this.viewModel.errorMessage.observe(this.getViewLifecycleOwner(), new HomeDataObserver(this, 0));

    if (!this.viewModel.iconData.hasObservers())
      this.viewModel.iconData.observe(this.getViewLifecycleOwner(), new HomeDataObserver(this, 1));

    this.loader.show(null);

    // These five values go to WorkflowStatisticsTask with the user key; its results reach the view
    // model through statisticsListCallback, which feeds the observed statistics LiveData.
    int[] values = new int[] {1, 2, 3, 4, 5};

    new WorkflowStatisticsTask(1, this.viewModel.userKey, values, this.viewModel.statisticsListCallback).start();

    if (!this.viewModel.statusData.hasObservers())
      this.viewModel.statusData.observe(this.getViewLifecycleOwner(), new HomeDataObserver(this, 2));

    if (!this.viewModel.statisticsData.hasObservers())
      this.viewModel.statisticsData.observe(this.getViewLifecycleOwner(), new HomeDataObserver(this, 3));

    // Offline prompt branch: the grid is made INVISIBLE, so it keeps its space in the layout, and
    // the offline prompt is shown. Because noticeLayout is set twice, the later call wins: it ends
    // VISIBLE here and GONE in the else branch.
    if (AppSettings.instance.compatibilityMode.ordinal() < 4 && !ApiSession.instance.isEnabled())
    {
      this.gridLayout.setVisibility(View.INVISIBLE);

      this.offlineLayout.setVisibility(View.VISIBLE);
      this.noticeLayout.setVisibility(View.GONE);
      this.emptyLayout.setVisibility(View.GONE);
      this.noticeLayout.setVisibility(View.VISIBLE);
    } else
    {
      this.loader.show(null);
      // Asks for at most maximumNumberOfFrequentlyUsedApps processes for this user; results arrive
      // through iconListCallback and surface on the itemList and listError LiveData observed just
      // below.
      new ProcessCountTask(AppSettings2.current.maximumNumberOfFrequentlyUsedApps, this.viewModel.iconListCallback, this.viewModel.userKey).start();

      if (!this.viewModel.listError.hasObservers())
        this.viewModel.listError.observe(this.getViewLifecycleOwner(), new HomeDataObserver(this, 4));

      if (!this.viewModel.itemList.hasObservers())
        this.viewModel.itemList.observe(this.getViewLifecycleOwner(), new HomeDataObserver(this, 5));

      this.gridLayout.setVisibility(View.VISIBLE);

      this.offlineLayout.setVisibility(View.GONE);
      this.noticeLayout.setVisibility(View.VISIBLE);
      this.emptyLayout.setVisibility(View.GONE);
      this.noticeLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
  {
    // attachToRoot is false because the fragment manager attaches the returned view to the
    // container itself.
    return inflater.inflate(R.layout.fragment_bpm_home, group, false);
  }

  @Override
  public final void onStart()
  {
    super.onStart();
  }

  @Override
  public final void onStop()
  {
    super.onStop();
  }
}

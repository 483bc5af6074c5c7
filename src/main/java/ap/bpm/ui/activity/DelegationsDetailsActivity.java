/*
 * Screen for viewing an existing delegation or creating a new one. onCreate binds the views, reads
 * the "delegation" and "source" extras into the shared AppStateViewModel and sourceType, then
 * fills the text fields, weekday switches and action button from the selected delegation. When
 * there is none, it leaves them empty in add mode. Click and check events go to
 * DelegationsDetailsClickListener, DelegationsDetailsCheckListener and CheckedChangeDispatcher,
 * each given this activity and an integer code. User pickers report back through onActivityResult,
 * and onSessionStateChanged switches the API session, the app mode and the offline banner.
 */
package ap.bpm.ui.activity;

import androidx.lifecycle.ViewModelStoreOwner;
import ap.bpm.R;

import app.task.AuthException;

import app.ui.loading.ActionMenuHelper;

import app.auth.AppSettings;
import app.auth.FormatSettings;

import app.ui.callbacks.TokenRefreshActivity;
import app.ui.callbacks.DelegationsDetailsClickListener;
import app.ui.callbacks.DelegationsDetailsCheckListener;

import app.support.util.AppUtils;


import app.listeners.CheckedChangeDispatcher;

import app.viewmodel.AppStateViewModel;

import app.eform.resources.ErrorReporter;

import auth2.ApiSession;

import api.workflow.Delegation;
import api.workflow.RegisteredUser;

import common.AppContext;
import common.MultiRoleDelegate;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.SimpleDateFormat;

public class DelegationsDetailsActivity extends TokenRefreshActivity
{
    public long startTime, endTime;
    public LinearLayout deputyLayout;
    /**
     * registeredUserLayout feeds delegatorNameText and historyUserLayout feeds deputyNameText,
     * which is the pairing onActivityResult relies on for result codes 2005 and 2010.
     */
    public RelativeLayout registeredUserLayout, historyUserLayout, fromDateLayout, toDateLayout, sourceLayout;
    public AppCompatTextView delegatorNameText, deputyNameText;
    public AppStateViewModel viewModel;
    public AppCompatTextView fromDateText, toDateText;
    public AppCompatEditText noteEditText;
    public Switch activeSwitch;
    public AppCompatButton actionButton;
    public ConstraintLayout clickableLayout;
    /**
     * Each day switch has a styleDay method that must be called whenever its checked state is set,
     * so the check icon and text colour match the state.
     */
    public SwitchCompat dayOneSwitch, dayTwoSwitch, dayThreeSwitch, dayFourSwitch, dayFiveSwitch, daySixSwitch, daySundaySwitch, everyDaySwitch;
    /**
     * Default value of sourceType. Only sourceType 1 changes the layout, by revealing the history
     * user and source rows and showing the delegation's fromUser as deputy.
     */
    public static final int SOURCE_NONE = 0;
    public int sourceType = 0;
    
    public ConstraintLayout offlineLayout;
    /**
     * Starts true so the first onSessionStateChanged call always runs. It is cleared after that
     * call, so later calls with no change in session state return early.
     */
    public boolean stateInitialized = true;
    public static long lastSyncTime = 0;
    /**
     * Built in onCreate with this activity, so it is null until then.
     */
    public ActionMenuHelper helper = null;
    
    /**
     * Adds nothing beyond the superclass handling.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }

	@Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_delegations_details);
        
    	helper = new ActionMenuHelper(this);
    	
    	registeredUserLayout = findViewById(R.id.registeredUsersViewLayout);
        delegatorNameText = findViewById(R.id.delegatorNameText);
        historyUserLayout = findViewById(R.id.historyUsersViewLayout);
        sourceLayout = findViewById(R.id.sourceLayout);
        deputyNameText = findViewById(R.id.deputyNameText);
        fromDateLayout = findViewById(R.id.fromDateViewLayout);
        fromDateText = findViewById(R.id.fromDate);
        toDateLayout = findViewById(R.id.toDateViewLayout);
        toDateText = findViewById(R.id.toDate);
        activeSwitch = findViewById(R.id.activeSwitch);
        noteEditText = findViewById(R.id.noteEditT);
        actionButton = findViewById(R.id.actionButton);
        deputyLayout = findViewById(R.id.deputyLayout);
        dayOneSwitch = findViewById(R.id.dayOne);
        dayTwoSwitch = findViewById(R.id.dayTwo);
        dayThreeSwitch = findViewById(R.id.dayThree);
        dayFourSwitch = findViewById(R.id.dayFour);
        dayFiveSwitch = findViewById(R.id.dayFive);
        daySixSwitch = findViewById(R.id.daySix);
        daySundaySwitch = findViewById(R.id.daySunday);
        everyDaySwitch = findViewById(R.id.everyDaySwitch);
        offlineLayout = findViewById(R.id.offlineLayout);
        
        // Each day switch gets a spoken day name for screen readers, and its on/off label text is
        // cleared so only the day text and the check icon show.
        dayOneSwitch.setContentDescription(getResources().getString(R.string.Monday));
        dayOneSwitch.setTextOff("");
        dayOneSwitch.setTextOn("");
        dayTwoSwitch.setContentDescription(getResources().getString(R.string.Tuesday));
        dayTwoSwitch.setTextOff("");
        dayTwoSwitch.setTextOn("");
        dayThreeSwitch.setContentDescription(getResources().getString(R.string.Wednesday));
        dayThreeSwitch.setTextOff("");
        dayThreeSwitch.setTextOn("");
        dayFourSwitch.setContentDescription(getResources().getString(R.string.Thursday));
        dayFourSwitch.setTextOff("");
        dayFourSwitch.setTextOn("");
        dayFiveSwitch.setContentDescription(getResources().getString(R.string.Friday));
        dayFiveSwitch.setTextOff("");
        dayFiveSwitch.setTextOn("");
        daySixSwitch.setContentDescription(getResources().getString(R.string.Saturday));
        daySixSwitch.setTextOff("");
        daySixSwitch.setTextOn("");
        daySundaySwitch.setContentDescription(getResources().getString(R.string.Sunday));
        daySundaySwitch.setTextOff("");
        daySundaySwitch.setTextOn("");
        everyDaySwitch.setContentDescription(getResources().getString(R.string.Every));
        everyDaySwitch.setTextOff("");
        everyDaySwitch.setTextOn("");
        
        // Makes screen readers always treat the from-date row as its own focusable element.
        fromDateLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        
        // Any locale whose language tag does not start with "en" (for example "de-DE") gets 12sp
        // day labels. The "everyDaySwitch" keeps its layout size.
        if(!AppSettings.instance.locale.toLanguageTag().startsWith("en")) {
            dayOneSwitch.setTextSize(12);
            dayTwoSwitch.setTextSize(12);
            dayThreeSwitch.setTextSize(12);
            dayFourSwitch.setTextSize(12);
            dayFiveSwitch.setTextSize(12);
            daySixSwitch.setTextSize(12);
            daySundaySwitch.setTextSize(12);
        }
        
        MultiRoleDelegate delegate = new MultiRoleDelegate((ViewModelStoreOwner) this);
        // The view model comes through MultiRoleDelegate, and its selectedAction decides edit
        // versus add mode for the rest of onCreate.
        viewModel = (AppStateViewModel) delegate.getViewModel(AppStateViewModel.class);

        // reading extra data that came with intent
        Bundle extras = getIntent().getExtras();

        // With no extras at all, selectedAction keeps whatever the view model already holds. With
        // extras but no "delegation" key, it is cleared to null, which forces add mode.
        if(extras != null)
        {
            if (extras.containsKey("delegation")) {
            	Delegation act = extras.getParcelable("delegation");
                viewModel.selectedAction = act;
            } else {
            	viewModel.selectedAction = null;
            }
            if (extras.containsKey("source")) {
                // A missing "source" key leaves sourceType at SOURCE_NONE (0).
                sourceType = extras.getInt("source");
            }
        }

        // For any other source the two rows keep the visibility given by the layout file.
        if(sourceType == 1){
            historyUserLayout.setVisibility(View.VISIBLE);
            sourceLayout.setVisibility(View.VISIBLE);
        }
        
        // The banner only mirrors the manual offline setting here. onSessionStateChanged updates
        // it later when the session state changes.
        if (AppSettings.instance.manualOffline) {
        	// Manual offline mode.
        	offlineLayout.setVisibility(View.VISIBLE);
        } else {
        	offlineLayout.setVisibility(View.GONE);
        }

        // Hint colours are swapped for SecondaryTextData only while a screen reader is active.
        // Otherwise the layout's hint colours stay.
        if (AppUtils.isScreenReaderActive(this)) {
            deputyNameText.setHintTextColor(getResources().getColor(R.color.SecondaryTextData, null));
            delegatorNameText.setHintTextColor(getResources().getColor(R.color.SecondaryTextData, null));
            fromDateText.setHintTextColor(getResources().getColor(R.color.SecondaryTextData, null));
            toDateText.setHintTextColor(getResources().getColor(R.color.SecondaryTextData, null));
            noteEditText.setHintTextColor(getResources().getColor(R.color.SecondaryTextData, null));
        }


        clickableLayout = findViewById(R.id.clickableLayout);
        
        // set the standard toolbar
        if(viewModel.selectedAction != null) {
            AppUtils.configureToolbar(this, null, getString(R.string.delegationTitle));
        } else
        {
            AppUtils.configureToolbar(this, null, getString(R.string.addDelegation));
        }

        //On Click Listeners
        deputyLayout.setOnClickListener(new DelegationsDetailsClickListener(this, 0));
        // Click codes 0 to 6 identify which view was tapped. Changing a code here changes which
        // branch the listener runs.
        clickableLayout.setOnClickListener(new DelegationsDetailsClickListener(this, 1));
        registeredUserLayout.setOnClickListener(new DelegationsDetailsClickListener(this, 2));
        historyUserLayout.setOnClickListener(new DelegationsDetailsClickListener(this, 3));
        fromDateLayout.setOnClickListener(new DelegationsDetailsClickListener(this, 4));
        toDateLayout.setOnClickListener(new DelegationsDetailsClickListener(this, 5));
        actionButton.setOnClickListener(new DelegationsDetailsClickListener(this, 6));
        // The day codes do not follow the weekday digits used in recWeekdaysString: Monday 4,
        // Tuesday 5, Wednesday 6, Thursday 0, Friday 1, Saturday 2, Sunday 3. Listeners are
        // attached before the switches are set below, so any setChecked call that changes a state
        // also fires these listeners.
        dayOneSwitch.setOnCheckedChangeListener(new DelegationsDetailsCheckListener(this,4 ));
        dayTwoSwitch.setOnCheckedChangeListener(new DelegationsDetailsCheckListener(this, 5));
        dayThreeSwitch.setOnCheckedChangeListener(new DelegationsDetailsCheckListener(this, 6));
        dayFourSwitch.setOnCheckedChangeListener(new DelegationsDetailsCheckListener(this, 0));
        dayFiveSwitch.setOnCheckedChangeListener(new DelegationsDetailsCheckListener(this, 1));
        daySixSwitch.setOnCheckedChangeListener(new DelegationsDetailsCheckListener(this, 2));
        daySundaySwitch.setOnCheckedChangeListener(new DelegationsDetailsCheckListener(this, 3));
        // The every-day switch uses a separate dispatcher with code 3, which is unrelated to the
        // day switch codes above.
        everyDaySwitch.setOnCheckedChangeListener(new CheckedChangeDispatcher(3, this));

        if(viewModel.selectedAction != null)
        {
            // The registered user field shows the delegation's toUser.
            delegatorNameText.setText(viewModel.selectedAction.toUser);

            FormatSettings formats = FormatSettings.getInstance();
            // The pattern comes from FormatSettings.dateFormat and is shared by both date fields
            // and their spoken descriptions.
            SimpleDateFormat dateFormatter = new SimpleDateFormat(formats.dateFormat);

            // formatWithZone receives both the parsed date and its raw form for display.
            fromDateText.setText(app.util.AppUtils.formatWithZone(viewModel.selectedAction.startDate,
                    viewModel.selectedAction.startDateRaw, dateFormatter));
            toDateText.setText(app.util.AppUtils.formatWithZone(viewModel.selectedAction.endDate,
                    viewModel.selectedAction.endDateRaw, dateFormatter));

            // An empty toUser is announced as NotSet followed by the link hint. Otherwise the
            // description reads regUser, a space, the name, then the link hint.
            if (viewModel.selectedAction.toUser.isEmpty()){
                registeredUserLayout.setContentDescription(getResources().getString(R.string.NotSet) + getResources().getString(R.string.RSLinkCD));
            }
            else{
                registeredUserLayout.setContentDescription(getResources().getString(R.string.regUser) + " " + viewModel.selectedAction.toUser + getResources().getString(R.string.RSLinkCD));
            }

            // A null start date gets a fixed "dd/mm/yyyy" hint and a generic description.
            // Otherwise the formatted date is included in the spoken text.
            if (viewModel.selectedAction.startDate == null){
                fromDateLayout.setContentDescription(getResources().getString(R.string.fromDate) + getResources().getString(R.string.RSLinkCD));
                fromDateText.setHint("dd/mm/yyyy");
            }
            else{
                fromDateLayout.setContentDescription(getResources().getString(R.string.newNewFromDate) + " " + app.util.AppUtils.formatWithZone(viewModel.selectedAction.startDate,
                        viewModel.selectedAction.startDateRaw, dateFormatter) + getResources().getString(R.string.RSLinkCD));
            }

            // Same rule as the start date, applied to the end date and the to-date row.
            if (viewModel.selectedAction.endDate == null){
                toDateLayout.setContentDescription(getResources().getString(R.string.toDate) + getResources().getString(R.string.RSLinkCD));
                toDateText.setHint("dd/mm/yyyy");
            }
            else{
                toDateLayout.setContentDescription(getResources().getString(R.string.toDateNewNew) + " " + app.util.AppUtils.formatWithZone(viewModel.selectedAction.endDate,
                        viewModel.selectedAction.endDateRaw, dateFormatter) + getResources().getString(R.string.RSLinkCD));
            }

            // Only the history source shows the delegation's fromUser in the deputy field.
            if(sourceType == 1){
                deputyNameText.setText(viewModel.selectedAction.fromUser);
                deputyNameText.setContentDescription(getResources().getString(R.string.regUser) + " " + viewModel.selectedAction.fromUser + getResources().getString(R.string.NotSetCd));
            }

            // Status is compared case-insensitively, so "Active" or "ACTIVE" turns the switch on.
            // Every other value, including "cancelled", turns it off and gives the Inactive
            // description.
            if(viewModel.selectedAction.status.toLowerCase().equals("active")){
                activeSwitch.setChecked(true);
                deputyLayout.setContentDescription(getResources().getString(R.string.ActiveCd));
            }
            else{
                activeSwitch.setChecked(false);
                deputyLayout.setContentDescription(getResources().getString(R.string.Inactive));
            }

            noteEditText.setText(viewModel.selectedAction.description);

            // Weekday digits map 1 to 6 onto Monday to Saturday and 0 onto Sunday. An empty string
            // or any seven-character string selects every day.
            String recWeekDays = viewModel.selectedAction.recWeekdaysString;
            //Populate Weekdays
            if(recWeekDays.length() == 7 || recWeekDays.equals("")) {
                // Every day selected: the every-day switch and all seven day switches are checked
                // and styled as selected.
                everyDaySwitch.setChecked(true);

                dayOneSwitch.setChecked(true);
                styleDayOne(true);

                dayTwoSwitch.setChecked(true);
                styleDayTwo(true);

                dayThreeSwitch.setChecked(true);
                styleDayThree(true);

                dayFourSwitch.setChecked(true);
                styleDayFour(true);

                dayFiveSwitch.setChecked(true);
                styleDayFive(true);

                daySixSwitch.setChecked(true);
                styleDaySix(true);

                daySundaySwitch.setChecked(true);
                styleDaySunday(true);
            }
            else{
                // Partial schedule: each day is checked when its digit appears anywhere in the
                // string. For example "135" turns on Monday, Wednesday and Friday, turns off the
                // other four, and leaves every-day off.
                everyDaySwitch.setChecked(false);

                if(recWeekDays.contains("1")){
                    dayOneSwitch.setChecked(true);
                    styleDayOne(true);
                }
                else{
                    dayOneSwitch.setChecked(false);
                    styleDayOne(false);
                }

                if(recWeekDays.contains("2")){
                    dayTwoSwitch.setChecked(true);
                    styleDayTwo(true);
                }
                else{
                    dayTwoSwitch.setChecked(false);
                    styleDayTwo(false);
                }

                if(recWeekDays.contains("3")){
                    dayThreeSwitch.setChecked(true);
                    styleDayThree(true);
                }
                else{
                    dayThreeSwitch.setChecked(false);
                    styleDayThree(false);
                }

                if(recWeekDays.contains("4")){
                    dayFourSwitch.setChecked(true);
                    styleDayFour(true);
                }
                else{
                    dayFourSwitch.setChecked(false);
                    styleDayFour(false);
                }

                if(recWeekDays.contains("5")){
                    dayFiveSwitch.setChecked(true);
                    styleDayFive(true);
                }
                else{
                    dayFiveSwitch.setChecked(false);
                    styleDayFive(false);
                }

                if(recWeekDays.contains("6")){
                    daySixSwitch.setChecked(true);
                    styleDaySix(true);
                }
                else{
                    daySixSwitch.setChecked(false);
                    styleDaySix(false);
                }

                if(recWeekDays.contains("0")){
                    daySundaySwitch.setChecked(true);
                    styleDaySunday(true);
                }
                else{
                    daySundaySwitch.setChecked(false);
                    styleDaySunday(false);
                }
            }

            // Cancelled delegations hide the button. Otherwise it appears only when fromUser
            // matches the current user name ignoring case, so fromUser "ABC" matches user "abc".
            // Any other user gets no button.
            if (viewModel.selectedAction.status.toLowerCase().equals("cancelled")){
                actionButton.setVisibility(View.GONE);
            }
            else if (viewModel.selectedAction.fromUser.toLowerCase().equals(AppContext.instance.getCurrentUser().getUserName().toLowerCase())){
                actionButton.setText(getString(R.string.delegationTitle));
                actionButton.setContentDescription(getResources().getString(R.string.delegationTitle));
            }
            else{
                actionButton.setVisibility(View.GONE);
            }
        }
        else{
            // Add mode: the button is always visible and labelled for adding a delegation.
            actionButton.setText(getString(R.string.addDelegation));
            actionButton.setContentDescription(getResources().getString(R.string.addDelegation));
        }
    }

    /**
     * Selected state uses ScreenBackground text and a check icon on the right, with pixel padding
     * of -10 left, 40 right and -10 between text and icon. Unselected resets the icon and all
     * padding to 0 and uses SecondaryText.
     */
    public final void styleDayOne(boolean isSelected){
        if(isSelected) {
            dayOneSwitch.setTextColor(getResources().getColor(R.color.ScreenBackground, null));
            dayOneSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done_white_20dp, 0);
            dayOneSwitch.setPadding(-10, 0, 40, 0);
            dayOneSwitch.setCompoundDrawablePadding(-10);
        }
        else{
            dayOneSwitch.setTextColor(getResources().getColor(R.color.SecondaryText, null));
            dayOneSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            dayOneSwitch.setPadding(0, 0, 0, 0);
            dayOneSwitch.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Same selected and unselected styling as styleDayOne, applied to the Tuesday switch.
     */
    public final void styleDayTwo(boolean isSelected){
        if(isSelected) {
            dayTwoSwitch.setTextColor(getResources().getColor(R.color.ScreenBackground, null));
            dayTwoSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done_white_20dp, 0);
            dayTwoSwitch.setPadding(-10, 0, 40, 0);
            dayTwoSwitch.setCompoundDrawablePadding(-10);
        }
        else{
            dayTwoSwitch.setTextColor(getResources().getColor(R.color.SecondaryText, null));
            dayTwoSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            dayTwoSwitch.setPadding(0, 0, 0, 0);
            dayTwoSwitch.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Same styling rules as styleDayOne, for the Wednesday switch.
     */
    public final void styleDayThree(boolean isSelected){
        if(isSelected) {
            dayThreeSwitch.setTextColor(getResources().getColor(R.color.ScreenBackground, null));
            dayThreeSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done_white_20dp, 0);
            dayThreeSwitch.setPadding(-10, 0, 40, 0);
            dayThreeSwitch.setCompoundDrawablePadding(-10);
        }
        else{
            dayThreeSwitch.setTextColor(getResources().getColor(R.color.SecondaryText, null));
            dayThreeSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            dayThreeSwitch.setPadding(0, 0, 0, 0);
            dayThreeSwitch.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Same styling rules as styleDayOne, for the Thursday switch.
     */
    public final void styleDayFour(boolean isSelected){
        if(isSelected) {
            dayFourSwitch.setTextColor(getResources().getColor(R.color.ScreenBackground, null));
            dayFourSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done_white_20dp, 0);
            dayFourSwitch.setPadding(-10, 0, 40, 0);
            dayFourSwitch.setCompoundDrawablePadding(-10);
        }
        else{
            dayFourSwitch.setTextColor(getResources().getColor(R.color.SecondaryText, null));
            dayFourSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            dayFourSwitch.setPadding(0, 0, 0, 0);
            dayFourSwitch.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Same styling rules as styleDayOne, for the Friday switch.
     */
    public final void styleDayFive(boolean isSelected){
        if(isSelected) {
            dayFiveSwitch.setTextColor(getResources().getColor(R.color.ScreenBackground, null));
            dayFiveSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done_white_20dp, 0);
            dayFiveSwitch.setPadding(-10, 0, 40, 0);
            dayFiveSwitch.setCompoundDrawablePadding(-10);
        }
        else{
            dayFiveSwitch.setTextColor(getResources().getColor(R.color.SecondaryText, null));
            dayFiveSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            dayFiveSwitch.setPadding(0, 0, 0, 0);
            dayFiveSwitch.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Same styling rules as styleDayOne, for the Saturday switch.
     */
    public final void styleDaySix(boolean isSelected){
        if(isSelected) {
            daySixSwitch.setTextColor(getResources().getColor(R.color.ScreenBackground, null));
            daySixSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done_white_20dp, 0);
            daySixSwitch.setPadding(-10, 0, 40, 0);
            daySixSwitch.setCompoundDrawablePadding(-10);
        }
        else{
            daySixSwitch.setTextColor(getResources().getColor(R.color.SecondaryText, null));
            daySixSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            daySixSwitch.setPadding(0, 0, 0, 0);
            daySixSwitch.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Same styling rules as styleDayOne, for the Sunday switch.
     */
    public final void styleDaySunday(boolean isSelected){
        if(isSelected) {
            daySundaySwitch.setTextColor(getResources().getColor(R.color.ScreenBackground, null));
            daySundaySwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done_white_20dp, 0);
            daySundaySwitch.setPadding(-10, 0, 40, 0);
            daySundaySwitch.setCompoundDrawablePadding(-10);
        }
        else{
            daySundaySwitch.setTextColor(getResources().getColor(R.color.SecondaryText, null));
            daySundaySwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            daySundaySwitch.setPadding(0, 0, 0, 0);
            daySundaySwitch.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Branches on resultCode rather than requestCode. Any result code other than 2005 or 2010 goes
     * to the superclass unchanged.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 2005: user picked for the registered user field
        if(resultCode == 2005){
            // With neither extra present, the field is left as it was. When both are present, the
            // RegisteredUser's display name wins over the history string.
            if (intent != null && (intent.hasExtra("registered_user") || intent.hasExtra("history_user_info"))){
                RegisteredUser user = intent.getParcelableExtra("registered_user");
                String historyUser = intent.getStringExtra("history_user_info");
                if(user != null){
                    delegatorNameText.setText(user.getDisplayName());
                    registeredUserLayout.setContentDescription(getResources().getString(R.string.regUser) + " " + user.getDisplayName() + getResources().getString(R.string.RSLinkCD));
                } else {
                    // The user extra is null here, so the history string is shown. The shown value
                    // and the spoken description always get the same name.
                    delegatorNameText.setText(historyUser);
                    registeredUserLayout.setContentDescription(getResources().getString(R.string.regUser) + " " + historyUser + getResources().getString(R.string.RSLinkCD));
                }
            }
        // 2010: user picked for the history user field
        } else if(resultCode == 2010){
            // Same selection rule as the 2005 branch, but it fills the deputy field and describes
            // the history row with delegatorUser.
            if (intent != null && (intent.hasExtra("registered_user") || intent.hasExtra("history_user_info"))){
                RegisteredUser user = intent.getParcelableExtra("registered_user");
                String historyUser = intent.getStringExtra("history_user_info");
                if(user != null){
                    deputyNameText.setText(user.getDisplayName());
                    historyUserLayout.setContentDescription(getResources().getString(R.string.delegatorUser) + " " + user.getDisplayName() + getResources().getString(R.string.RSLinkCD));
                } else {
                    deputyNameText.setText(historyUser);
                    historyUserLayout.setContentDescription(getResources().getString(R.string.delegatorUser) + " " + historyUser + getResources().getString(R.string.RSLinkCD));
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
    
    /**
     * Left empty, so a refresh request triggers no reload on this screen.
     */
    @Override
    public final void onRefreshRequired() { }
    

    
    @Override
    public final void onSessionStateChanged(boolean state) {	
    	// After the first call, this returns when the session is already where the new state would
    	// put it. With state true and the session disabled, or state false and it enabled, nothing
    	// happens.
    	if (!this.stateInitialized && ApiSession.instance.isEnabled() == !state) {
    		return;    		
    	}
    	// Cleared before the manual offline check, so the first call uses up the initial pass even
    	// when it returns early below.
    	this.stateInitialized = false;
    	
    	try {
    		// In manual offline mode the session and banner are left untouched, and the banner
    		// keeps the state set in onCreate.
    		if (AppSettings.instance.manualOffline) {
    			return;
    		}
    		
    		// State true disables the session, downgrades the app mode, refreshes the token
    		// immediately and hides the banner. State false enables the session, advances the mode
    		// and shows the banner.
    		if (state) {
        		ApiSession.getInstance().disable();	    
    			AppSettings.downgradeAppMode();
    			this.refreshTokenNow();
        		offlineLayout.setVisibility(View.GONE);
    		} else {
        		ApiSession.getInstance().enable();
        		AppSettings.advanceAppMode();
        		offlineLayout.setVisibility(View.VISIBLE);
    		}
    	} catch (AuthException exc) {
			ErrorReporter.report(exc, new StringBuilder("Failed to update internet state."));
		}
    }
}

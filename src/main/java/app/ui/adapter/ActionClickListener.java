/*
 * Dispatches row clicks from several list adapters by an integer action code. Each listener pairs
 * the adapter that owns the row, the row's data object and the code. onClick casts both owner and
 * payload to the types that code expects, then starts an activity, shows a bottom sheet, or sets a
 * result and finishes the hosting activity. The owner's context field supplies the Context, so the
 * Activity-casting branches need an Activity context. A mismatched code and owner type throws
 * ClassCastException at click time. Code 13 and the default branch also start a UserDataTask
 * before returning the picked user.
 */
package app.ui.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import ap.bpm.ui.activity.AdvancedConfigActivity;
import ap.bpm.ui.activity.EFormWebViewActivity;
import ap.bpm.ui.activity.ExternalFormViewActivity;
import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.OfflineWebViewActivity;
import ap.bpm.ui.activity.ProcessIStartedActivity;
import ap.bpm.ui.activity.ProcessIWorkedActivity;
import ap.bpm.ui.activity.TeamMemberUserProfileActivity;
import ap.bpm.ui.activity.UserListActivity;
import ap.bpm.ui.fragments.OutboxFragment;

import app.auth.AppSettings;
import app.auth.AuthConfig;
import app.data2.IconLabel;
import app.dialog.HtmlMessageFragment;
import app.dialog.ProcessDetailFragment;
import app.dialog.SubmissionDetailFragment;
import app.eform.resources.UserDataTask;
import app.offline.db.EFormTaskInfo;
import app.offline.db.OfflineQueueRow;
import app.offline.db.UserInfo;
import app.util.AppUtils;
import app.viewmodel.HistoryCallback;
import app.viewmodel.HistoryViewModel;
import app.viewmodel.OfflineFormViewModel;
import app.viewmodel.ProcessViewModel;
import app.viewmodel.UserCallback;

import api.workflow.ItemType;
import api.workflow.MailDeliverable;
import api.workflow.ProcessInstance;
import api.workflow.RegisteredUser;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * Lambda <code>OnClickListener</code> that encapsulates on click operation for different views.
 *
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Adapter that created this listener; onClick downcasts it to the concrete adapter class for
     * the current action, so the owner and the code must agree.
     */
    public final RecyclerView.Adapter owner;
    /**
     * Row data handed to the chosen branch; its required type depends on action, for example a
     * String key for code 0, an EFormTaskInfo for codes 4 and 5, and a RegisteredUser for code 12
     * and the default branch.
     */
    public final Object payload;
    /**
     * Selects the branch in onClick: values 0 to 13 have their own cases, and any other value
     * falls into the default branch, which treats owner as a DetailAdapter.
     */
    public final int action;

    public ActionClickListener(RecyclerView.Adapter owner, Object payload, int action) {

        this.action = action;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {

        // Each case opens its own block, so locals such as adapter, context and intent can be
        // redeclared with a different type in every branch.
        switch(action) {

            // Authentication provider picked from the provider list; the String payload is the
            // provider key shown by AuthTypeAdapter.
            case 0: {
                AuthTypeAdapter adapter = (AuthTypeAdapter) this.owner;
                String key = (String) payload;
                Context context = adapter.context;
                // Only the AgilePointID key is configured here; every other key opens
                // AdvancedConfigActivity with the key in the authType extra.
                if (key.equals("AgilePointID")) {

                    AppSettings appSettings = AppSettings.instance;
                    // With no settings instance, a click on AgilePointID does nothing.
                    if (appSettings != null) {
                        try {
                            /* reset password and auth token if auth provider has changed */
                            if (!appSettings.authSettings.authProvider.equals(key)) {
                                // Switching away from another provider wipes its session: the
                                // password survives only when saveCredentials is set, while
                                // tokens, OpenID state and provider-specific expiry fields are
                                // cleared and the session is reset.
                                AuthConfig authSettings = AppSettings.instance.authSettings;
                                if (!authSettings.saveCredentials)
                                    authSettings.password = "";
                                authSettings.authToken = "";
                                authSettings.openIdAuthState = "";
                                authSettings.openIdConfiguration = "";
                                authSettings.waadTokenExpiry = null;
                                authSettings.salesforceSessionStart = null;
                                appSettings.clearSession();
                            }
                            // The provider change is saved before leaving. The current activity is
                            // then replaced by ManualConfigActivity with no transition animation
                            // and finished, so Back does not return to it.
                            AuthConfig authSettings = appSettings.authSettings;
                            authSettings.useOnDemandConfig = true;
                            authSettings.setAuthProvider(key);
                            AppSettings.saveAuthSettings();
                            context.startActivity(new Intent(context, ManualConfigActivity.class));
                            ((Activity)context).overridePendingTransition(0, 0);
                            ((Activity)context).finish();


                        } catch (Exception e) {
                        }
                    }
                }
                else {
                    // Other providers keep the current activity open underneath and pass only the
                    // provider key.
                    Intent _intent = new Intent(context, AdvancedConfigActivity.class);
                    _intent.putExtra("authType", key);
                    context.startActivity(_intent);
                }
                break;
            }
            // Link row: the String payload becomes the externalurl extra for the external form
            // screen.
            case 1: {
                LinkListAdapter adapter = (LinkListAdapter) this.owner;
                String url = (String) payload;
                Context context = adapter.context;
                Intent intent = new Intent(context, ExternalFormViewActivity.class);
                intent.putExtra("externalurl", url);
                ((Activity) context).startActivity(intent);
                break;
            }
            // Map entry row: the entry key, cast to String, is sent as both the internal and the
            // display process name, so a non-String key fails the cast.
            case 2: {
                MapEntryAdapter adapter = (MapEntryAdapter) this.owner;
                Map.Entry entry = (Map.Entry) payload;
                Context context = adapter.context;
                Intent intent = new Intent(context, EFormWebViewActivity.class);
                intent.putExtra("processname", (String) entry.getKey());
                intent.putExtra("processdisplayname", (String) entry.getKey());
                context.startActivity(intent);
                break;
            }
            // Language row: applies the parsed locale to the base context's resources and the JVM
            // default, stores it in AppSettings, then returns result code 2011 with the adapter's
            // source extra and finishes the picker.
            case 3: {
                LanguageAdapter adapter = (LanguageAdapter) this.owner;
                String language = (String) payload;
                Locale locale = AppUtils.parseLocale(language);
                Context context = adapter.context;
                Activity activity = (Activity) context;
                Resources resources = activity.getBaseContext().getResources();
                Configuration current = resources.getConfiguration();
                // A copy is edited so that the resources' current Configuration object stays
                // untouched until updateConfiguration applies the new one.
                Configuration configuration = new Configuration(current);
                configuration.setLocale(locale);
                Locale.setDefault(locale);
                configuration.setLocale(locale);
                // Layout direction follows the locale, so a right-to-left language flips the
                // layout once the configuration is applied.
                configuration.setLayoutDirection(locale);
                if (Build.VERSION.SDK_INT >= 25) {
                    context.createConfigurationContext(configuration).createConfigurationContext(configuration);
                }
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                AppSettings.getInstance(context).locale = locale;
                Intent intent = new Intent();
                intent.putExtra("source", adapter.source);
                activity.setResult(2011, intent);
                activity.finish();
                break;
            }
            // Offline application row: starts a new form for the described process definition with
            // interfaceMode 0; unlike code 5, no work item or instance ids are passed.
            case 4: {
                AppListAdapter adapter = (AppListAdapter) this.owner;
                EFormTaskInfo info = (EFormTaskInfo) payload;
                Context context = adapter.context;
                Intent intent = new Intent(context, OfflineWebViewActivity.class);
                intent.putExtra("eformProcessName", info.defName);
                intent.putExtra("eformProcessDisplayName", info.defDisplayName);
                intent.putExtra("procDefId", info.defId);
                intent.putExtra("applicationName", info.applName);
                intent.putExtra("applicationDisplayName", info.applDisplayName);
                intent.putExtra("themeId", info.themeId);
                intent.putExtra("version", info.version);
                intent.putExtra("description", info.description);
                intent.putExtra("fassNewModelName", info.faasNewModelName);
                intent.putExtra("releaseDate", info.releaseDate);
                intent.putExtra("interfaceMode", 0);
                context.startActivity(intent);
                break;
            }
            case 5: {
                TaskListAdapter adapter = (TaskListAdapter) this.owner;
                EFormTaskInfo info = (EFormTaskInfo) payload;
                Hashtable taskTable = adapter.tasksById;
                // The stored entry for this work item id decides the branch, not the clicked
                // payload, so the id must be present in tasksById. A non-empty responseId shows a
                // message sheet instead of reopening the form.
                String offlineStatus = ((EFormTaskInfo) taskTable.get(info.workItemId)).responseId;
                Context context = adapter.context;
                if (offlineStatus != null && !((EFormTaskInfo) taskTable.get(info.workItemId)).responseId.isEmpty()) {
                    String message = context.getString(2131952031);
                    new HtmlMessageFragment(message).showSheet(context);
                }
                else {
                    // Opens the offline task form with work item, instance and date details,
                    // started for result with request code 2004 so the hosting activity is
                    // notified when it closes.
                    Intent intent = new Intent(context, OfflineWebViewActivity.class);
                    intent.putExtra("eformProcessName", info.defName);
                    intent.putExtra("eformProcessDisplayName", info.defDisplayName);
                    intent.putExtra("eformTaskID", info.workItemId);
                    intent.putExtra("eformTaskName", info.workItemName);
                    intent.putExtra("eformTaskDisplayName", info.workItemDisplayName);
                    intent.putExtra("procDefId", info.defId);
                    intent.putExtra("procInstName", info.procInstName);
                    intent.putExtra("procInstId", info.procInstId);
                    intent.putExtra("applicationName", info.applName);
                    intent.putExtra("applicationDisplayName", info.applDisplayName);
                    intent.putExtra("dueDate", info.dueDate);
                    intent.putExtra("createdDate", info.createdDate);
                    intent.putExtra("priority", info.priority);
                    intent.putExtra("assignedDate", info.assignedDate);
                    intent.putExtra("interfaceMode", 0);
                    ((Activity) context).startActivityForResult(intent, 2004);
                }
                break;
            }
            // Row tap toggles the holder's selection only while the adapter is in selection mode;
            // otherwise this branch does nothing.
            case 6: {
                TaskListAdapter adapter = (TaskListAdapter) this.owner;
                AppViewHolder holder = (AppViewHolder) payload;
                if (adapter.selectionMode) {
                    adapter.toggleItemSelection(holder);
                }
                break;
            }
            // Outbox row: the view model is requested from the adapter's fragment, so the detail
            // sheet receives the same OfflineFormViewModel instance that fragment already uses.
            case 7: {
                OutboxAdapter adapter = (OutboxAdapter) this.owner;
                OfflineQueueRow row = (OfflineQueueRow) payload;
                OutboxFragment fragment = adapter.fragment;
                OfflineFormViewModel viewModel = (OfflineFormViewModel) new ViewModelProvider(fragment).get(OfflineFormViewModel.class);
                new SubmissionDetailFragment(viewModel, row).show(((androidx.fragment.app.FragmentActivity) adapter.context).getSupportFragmentManager(), "OutboxBottomSheetFragment");
                break;
            }
            // Task filter choice: returns ItemType.task with the icon's display and internal names
            // under result code 2006 and finishes the picker.
            case 8: {
                TaskFilterAdapter adapter = (TaskFilterAdapter) this.owner;
                IconLabel label = (IconLabel) payload;
                Intent intent = new Intent();
                intent.putExtra("task_type", ItemType.task);
                intent.putExtra("task_display_name", label.icon.displayName);
                intent.putExtra("task_internal_name", label.icon.name);
                Activity activity = (AppCompatActivity) adapter.context;
                activity.setResult(2006, intent);
                activity.finish();
                break;
            }
            // Application filter choice: an executionBehavior other than null or "0" marks a
            // form-based application and anything else a process-based one, so "1" gives
            // formBasedApplication. The type is stored on the adapter too before result 2007 is
            // returned.
            case 9: {
                TaskFilterAdapter adapter = (TaskFilterAdapter) this.owner;
                MailDeliverable application = (MailDeliverable) payload;
                Intent intent = new Intent();
                String behavior = application.executionBehavior;
                adapter.itemType = behavior != null && !behavior.equals("0") ? ItemType.formBasedApplication : ItemType.processBasedApplication;
                intent.putExtra("task_type", adapter.itemType);
                intent.putExtra("task_display_name", application.processDefinitionDisplayName);
                intent.putExtra("task_internal_name", application.defName);
                intent.putExtra("task_execution_behavior", application.executionBehavior);
                Activity activity = (AppCompatActivity) adapter.context;
                activity.setResult(2007, intent);
                activity.finish();
                break;
            }
            // Process row: taps are ignored while the adapter is in selection mode.
            case 10: {
                SelectableGroupAdapter adapter = (SelectableGroupAdapter) this.owner;
                ProcessInstance process = (ProcessInstance) payload;
                if (!adapter.selectionMode) {
                    int mode = adapter.displayMode;
                    Context context = adapter.context;
                    ProcessViewModel viewModel;
                    // displayMode 0 expects a ProcessIStartedActivity host and 1 a
                    // ProcessIWorkedActivity; any other mode leaves the view model null but still
                    // shows the sheet.
                    if (mode == 0) {
                        ProcessIStartedActivity activity = (ProcessIStartedActivity) context;
                        viewModel = (ProcessViewModel) new ViewModelProvider(activity).get(ProcessViewModel.class);
                    }
                    else if (mode != 1) {
                        viewModel = null;
                    }
                    else {
                        ProcessIWorkedActivity activity = (ProcessIWorkedActivity) context;
                        viewModel = (ProcessViewModel) new ViewModelProvider(activity).get(ProcessViewModel.class);
                    }
                    // Every mode other than 0, including unknown ones, maps to sheet mode 1.
                    int fragmentMode = mode == 0 ? 0 : 1;
                    ProcessDetailFragment fragment = new ProcessDetailFragment();
                    fragment.viewModel = null;
                    fragment.items = null;
                    fragment.hideActions = false;
                    fragment.items = null;
                    fragment.mode = fragmentMode;
                    fragment.progressDialog = process;
                    fragment.procName = process.defName;
                    fragment.procDefId = process.defId;
                    // The process instance id fills both taskId and procInstId.
                    fragment.taskId = fragment.procInstId = process.procInstId;
                    fragment.procInstName = process.procInstName;
                    fragment.viewModel = viewModel;
                    fragment.show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "ProcessesBottomSheetFragment");
                }
                break;
            }
            // Item row: the label's icon object travels as the workitemdetails extra, so its type
            // must be one Intent extras accept.
            case 11: {
                ItemRowAdapter adapter = (ItemRowAdapter) this.owner;
                IconLabel label = (IconLabel) payload;
                Context context = adapter.context;
                Intent intent = new Intent(context, EFormWebViewActivity.class);
                intent.putExtra("workitemdetails", label.icon);
                context.startActivity(intent);
                break;
            }
            // Team member row: the adapter's mode and the whole user object are passed to the
            // profile screen.
            case 12: {
                CategoryAdapter adapter = (CategoryAdapter) this.owner;
                RegisteredUser user = (RegisteredUser) payload;
                Context context = adapter.context;
                Intent intent = new Intent(context, TeamMemberUserProfileActivity.class);
                intent.putExtra("mode", adapter.mode);
                intent.putExtra("team_member_details", user);
                context.startActivity(intent);
                break;
            }
            // History user pick: starts a UserDataTask with action 4 for the chosen UserInfo,
            // wired to a HistoryCallback as both callback and listener. The task gets the
            // Application from the view model rather than the activity and is started before the
            // user name is returned and the picker finishes.
            case 13: {
                DetailAdapter adapter = (DetailAdapter) this.owner;
                UserInfo user = (UserInfo) payload;
                UserListActivity activity = (UserListActivity) adapter.context;
                HistoryViewModel viewModel = (HistoryViewModel) new ViewModelProvider(activity).get(HistoryViewModel.class);
                HistoryCallback callback = new HistoryCallback(viewModel, 1);
                UserDataTask task = new UserDataTask();
                task.profile = null;
                                task.taskType = 0;
                task.context = viewModel.getApplication();
                task.action = 4;
                task.userRecord = user;
                task.callback = callback;
                task.listener = callback;
                task.execute();
                Intent intent = new Intent();
                intent.putExtra("history_user_info", user.userName);
                // The caller's reuse mode 0 returns result code 2005; any other returns 2010.
                activity.setResult(adapter.variant == 0 ? 2005 : 2010, intent);
                activity.finish();
                break;
            }
            // Any unlisted action code: same flow as 13, but with a RegisteredUser payload, a
            // UserCallback and task action 2. The whole user is returned under registered_user,
            // with the same 2005 or 2010 result choice.
            default: {
                DetailAdapter adapter = (DetailAdapter) this.owner;
                RegisteredUser user = (RegisteredUser) payload;
                UserListActivity activity = (UserListActivity) adapter.context;
                HistoryViewModel viewModel = (HistoryViewModel) new ViewModelProvider(activity).get(HistoryViewModel.class);
                UserCallback callback = new UserCallback(viewModel, 0);
                Application application = viewModel.getApplication();
                new UserDataTask(0, application, user, 2, callback).execute();
                Intent intent = new Intent();
                intent.putExtra("registered_user", user);
                activity.setResult(adapter.variant == 0 ? 2005 : 2010, intent);
                activity.finish();
            }
        }
    }
}

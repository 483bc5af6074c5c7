/*
 * One object serves many callback roles: the int kind picks which branch each interface method
 * runs, and target is cast on use to whatever that branch needs. Asynchronous results arrive
 * through onSuccess, onFailure and onError, which hand each one to a per-screen or per-view-model
 * handler that publishes LiveData, shows a sheet or toast, or starts an activity. onError mostly
 * sends an expired session to ErrorReporter and otherwise falls back to onFailure, and some
 * failure handlers call onSuccess again, so these three methods call each other. The same class
 * also matches fonts by weight and italics through selectClosest and builds typefaces via
 * temporary files. It also measures RecyclerView child edges, moves status icons, and hands out
 * sequence numbers from a WorkDatabase transaction.
 */
package app.bpm.callbacks;

import java.util.Date;

import app.callback.ActionCallback;

import app.ui.adapter.AppListAdapter;
import app.ui.adapter.DetailAdapter;
import app.ui.adapter.TaskFilterAdapter;

import app.ui.callback.MultiCallback;

import app.task.AppException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import app.task.ServerVersion;
import app.task.TaskSortField;


import common.ActivityHolder;
import common.AppContext;
import common.DrawerHolder;

import app.data2.IconLabel;
import app.data2.PathData;

import app.offline.db.EFormTaskInfo;
import app.offline.db.WfApiCacheEntry;

import app.dialog.AppsFragment;
import app.dialog.HtmlMessageFragment;

import androidx.core.provider.FontsContractCompat.FontInfo;

import app.http.AuthErrorCode;
import app.http.AuthException;
import http.AuthListener;
import app.http.HttpResponse;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import androidx.core.graphics.TypefaceCompatUtil;




import app.login.AuthenticationContext;

import androidx.appcompat.view.menu.MenuBuilder;

import androidx.work.impl.model.Preference;

import androidx.appcompat.widget.SearchView;
import app.auth.core.OptionsDelegate;
import app.auth.core.SessionToken;

import app.ui.callbacks.PlanDetailsOptionClickListener;
import app.ui.callbacks.PlanDetailsObserver;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import app.ui.loading.ActionMenuHelper;

import errors.ServiceException;

import app.auth.AppSettings;
import app.auth.AppSettings2;
import app.auth.AuthConfig;
import app.auth.FormatSettings;

import app.eform.resources.EndpointValidationTask;
import app.eform.resources.ErrorReporter;
import app.eform.resources.RemoteFetchTask;
import app.eform.resources.ResultCallback;
import app.eform.resources.UserDataTask;

import typeface.ResultListener;
import androidx.core.graphics.TypefaceCompat;


import app.viewmodel.DashboardViewModel;
import app.viewmodel.HistoryViewModel;
import app.viewmodel.ListViewModel;
import app.viewmodel.ProcessViewModel;
import app.viewmodel.SessionViewModel;
import app.viewmodel.StartupViewModel;
import app.viewmodel.TaskViewModel;

import app.webview.AppUtils;
import app.webview.MediaScanListener;

import api.workflow.LinkInfo;
import api.workflow.MailDeliverable;
import api.workflow.ProcessInstance;
import api.workflow.RegisteredUser;
import api.workflow.Subscription;
import api.workflow.WorkflowUtils;

import ap.bpm.mobileportal.CustomHomePageActivity;
import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.OfflineWebViewActivity;
import ap.bpm.ui.activity.PlanForTheDayDetailsActivity;
import ap.bpm.ui.activity.QRSettingsActivity;
import ap.bpm.ui.activity.SplashActivity;
import ap.bpm.ui.activity.TaskSelectionListActivity;
import ap.bpm.ui.activity.UserListActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.support.v4.media.a_2;

import androidx.appcompat.widget.ActionMenuView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.work.impl.WorkDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackDispatcher implements MenuBuilder.Callback, OnApplyWindowInsetsListener, ResultListener, ResultCallback, AuthListener, ActionCallback, SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    /**
     * Chooses the branch in every switch below; a value that no case names falls to that switch's
     * default, so kind 7 from the no-argument constructor is handled as TaskViewModel in
     * onSuccess, onFailure and onError.
     */
    public final int kind;
    /**
     * Cast on use to the type the running branch needs: a ConcurrentHashMap for the typeface
     * cache, a RelativeLayout for the status icons, a WorkDatabase for nextSequenceValue, and
     * activity or view-model types for the callbacks; a wrong pairing fails with
     * ClassCastException only when that branch runs.
     */
    public final Object target;

    /**
     * The map starts empty and createTypeface fills it with native typeface handles mapped to
     * their font families; a ConcurrentHashMap accepts puts from several threads at once.
     */
    public CallbackDispatcher() {
        this.kind = 7;
        this.target = new ConcurrentHashMap<>();
    }

    /**
     * Nothing checks that target matches kind, so the caller must pass an object of the type every
     * branch reachable from that kind casts to.
     */
    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * No switch names kind 22; translateStatusIcons and scaleStatusIcons cast target to
     * RelativeLayout without looking at kind.
     */
    public CallbackDispatcher(RelativeLayout target) {
        this.kind = 22;
        this.target = target;
    }

    /**
     * Score an item; a better match gets a lower score.
     * @param item the item to score
     * @param struct the requested style flags
     * @param callback abstracts property to compare
     * @return score
     */
    private static <T> int score(T item, int struct, ResultListener callback) {
        // Plain style aims at weight 400 and BOLD aims at 700; no other target exists, so other
        // weights are only reached as the nearest entry.
        int weightTarget = (struct & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italicTarget = (struct & Typeface.ITALIC) != 0;

        int weightDiff = Math.abs(callback.getWeight(item) - weightTarget);
        int italicDiff = callback.isItalic(item) == italicTarget ? 0 : 1;

        // Weight counts double while an italic mismatch adds 1, so any weight gap outweighs
        // italics: asking for BOLD, a 700 italic entry scores 1 while a 400 upright entry scores
        // 600.
        return 2 * weightDiff + italicDiff;
    }

    /**
     * Returns the lowest-scoring item, or null for an empty array, by scoring each item once in
     * array order.
     */
    public static <T> T selectClosest(T[] items, int struct, ResultListener callback) {
        T best = null;
        int bestScore = Integer.MAX_VALUE;

        for (T item : items) {
            int score = score(item, struct, callback);
            // The best == null test accepts the first item whatever its score, and the strict
            // comparison keeps the earlier item on a tie, so array order decides between equal
            // scores.
            if (best == null || bestScore > score) {
                best = item;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Forwards a menu click to target, cast first to OptionsDelegate and then to MultiCallback; it
     * returns true only when that callback handled the item, and false when target is null.
     */
    private boolean PlanForTheDayDetailsActivityMenuItemClick(MenuBuilder subMenu, MenuItem item) {
        boolean ret = false;
        OptionsDelegate listener = (OptionsDelegate) target;
        if (listener != null && ((MultiCallback) listener).onOptionsItemSelected(item)) {
            ret = true;
        }

        return ret;
    }

    /**
     * Logs the message and then routes through onSuccess with FALSE; under kind 12 that reaches
     * PlanForTheDayDetailsActivitySuccess, which shows the "Failed to download form" sheet and
     * hides the loading helper, so a failure ends the same way as an unsuccessful download.
     */
    private void PlanForTheDayDetailsActivityAuthFailure(Throwable throwable) {
        ErrorLogger.logApplicationError(throwable.getMessage());
        this.onSuccess(Boolean.FALSE);
    }

    /**
     * Null or an ObjectUtil counts as failure, an AppException is logged and shown as failure, and
     * any other result is cast to Boolean: true opens OfflineWebViewActivity, false shows the
     * failure sheet. The loading helper is hidden after every one of these paths.
     */
    private void PlanForTheDayDetailsActivitySuccess(Object result) {
        if (result != null && !(result instanceof ObjectUtil)) {
            if (result instanceof AppException) {
                AppException e = (AppException) result;
                // Both the error type and the details are logged as separate entries before the
                // user sees the generic sheet.
                ErrorLogger.logApplicationError(e.errorType);
                ErrorLogger.logApplicationError(e.details);

                HtmlMessageFragment hf = new HtmlMessageFragment("Failed to download form");
                hf.showSheet((Activity) ((a_2) target).j);
            } else {
                if ((Boolean) result) {
                    Intent intent = new Intent(((Activity) ((a_2) target).j), OfflineWebViewActivity.class);
                    // Extras come from the MailDeliverable when it is set, otherwise from the
                    // IconLabel's task when that is set; with neither, the intent carries only
                    // interfaceMode.
                    if (((a_2) target).h != null) {
                        intent.putExtra("eformProcessName", ((MailDeliverable) ((a_2) target).h).defName);
                        intent.putExtra("eformProcessDisplayName", ((MailDeliverable) ((a_2) target).h).processDefinitionDisplayName);
                        intent.putExtra("procDefId", ((MailDeliverable) ((a_2) target).h).defId);
                        intent.putExtra("applicationName", ((MailDeliverable) ((a_2) target).h).applName);
                        intent.putExtra("applicationDisplayName", ((MailDeliverable) ((a_2) target).h).applicationDisplayName);
                        intent.putExtra("themeId", ((String) ((a_2) target).i));
                        intent.putExtra("version", ((MailDeliverable) ((a_2) target).h).version);
                        intent.putExtra("description", ((MailDeliverable) ((a_2) target).h).description);
                        // Dates travel as epoch milliseconds, since getTimeInMillis gives a long
                        // that putExtra can store.
                        intent.putExtra("releaseDate", ((MailDeliverable) ((a_2) target).h).releaseDate.getTimeInMillis());
                        String executionBehaviour = ((MailDeliverable) ((a_2) target).h).executionBehavior;
                        intent.putExtra("executionBehaviour", executionBehaviour);
                        // When executionBehaviour is "1", the second comma-separated entry of
                        // offlineForms becomes fassNewModelName, so "formA,formB,formC" gives
                        // "formB"; a value without a comma throws ArrayIndexOutOfBoundsException.
                        if (!executionBehaviour.isEmpty() && executionBehaviour.equals("1")) {
                            intent.putExtra("fassNewModelName", ((MailDeliverable) ((a_2) target).h).offlineForms.split(",")[1]);
                        }
                    } else if (((IconLabel) ((a_2) target).k) != null) {
                        intent.putExtra("eformTaskID", ((IconLabel) ((a_2) target).k).icon.workItemId);
                        intent.putExtra("eformTaskName", ((IconLabel) ((a_2) target).k).icon.name);
                        intent.putExtra("eformTaskDisplayName", ((IconLabel) ((a_2) target).k).icon.displayName);
                        intent.putExtra("procInstName", ((IconLabel) ((a_2) target).k).icon.procInstName);
                        intent.putExtra("procInstId", ((IconLabel) ((a_2) target).k).icon.procInstId);
                        intent.putExtra("dueDate", ((IconLabel) ((a_2) target).k).icon.dueDate.getTimeInMillis());
                        intent.putExtra("createdDate", ((IconLabel) ((a_2) target).k).icon.createdDate.getTimeInMillis());
                        intent.putExtra("priority", ((IconLabel) ((a_2) target).k).icon.priority);
                        intent.putExtra("assignedDate", ((IconLabel) ((a_2) target).k).icon.assignedDate.getTimeInMillis());
                        intent.putExtra("eformProcessName", ((IconLabel) ((a_2) target).k).icon.defName);
                        intent.putExtra("eformProcessDisplayName", ((IconLabel) ((a_2) target).k).icon.processDefinitionDisplayName);
                        intent.putExtra("applicationName", ((IconLabel) ((a_2) target).k).icon.applName);
                        intent.putExtra("applicationDisplayName", ((IconLabel) ((a_2) target).k).icon.applicationDisplayName);
                        intent.putExtra("procDefId", ((IconLabel) ((a_2) target).k).icon.procDefId);
                    }
                    // interfaceMode 1 is added on every launch path, and the activity's result
                    // comes back to the launching activity's onActivityResult under request code
                    // 3000.
                    intent.putExtra("interfaceMode", 1);
                    ((Activity) ((a_2) target).j).startActivityForResult(intent, 3000);
                } else {
                    ErrorLogger.logApplicationError("Failed to download eForm resources");
                    HtmlMessageFragment hf = new HtmlMessageFragment("Failed to download form");
                    hf.showSheet((Activity) ((a_2) target).j);
                }
            }
        } else {
            // Null and ObjectUtil results end here with the same log line and sheet as a false
            // result.
            ErrorLogger.logApplicationError("Failed to download eForm resources");
            HtmlMessageFragment hf = new HtmlMessageFragment("Failed to download form");
            hf.showSheet((Activity) ((a_2) target).j);
        }
        ((ActionMenuHelper) ((a_2) target).l).hide();
    }

    /**
     * An expired session goes to ErrorReporter; any other error goes through onFailure, which
     * under kind 12 logs and shows the failure sheet. The loading helper is hidden on both paths.
     */
    private void PlanForTheDayDetailsActivityError(Throwable throwable) {
        if (AppSettings.instance.authSettings.isSessionExpired()) {
            ErrorReporter.report(throwable);
        } else {
            this.onFailure(throwable);
        }
        ((ActionMenuHelper) ((a_2) target).l).hide();
    }

    /**
     * Only writes to the log; nothing is shown to the user for kind 11.
     */
    private void MailDeliverableAuthFailure(Throwable throwable) {
        Log.e("Silent Operation", "onError: ", throwable);
    }

    /**
     * The result is a SimpleEntry whose key is a status string and whose value is the saved file
     * path on "success" or an error text otherwise; any other key counts as failure.
     */
    private void CustomHomePageActivitySuccess(Object result) {
        AbstractMap.SimpleEntry entry = (AbstractMap.SimpleEntry) result;
        String status = (String) entry.getKey();
        if (status.equals("success")) {
            String filePath = (String) entry.getValue();
            // The context is the static activity instance; when it is null nothing is shown,
            // because every later step needs a Context.
            Context context = CustomHomePageActivity.instance;
            if (context == null)
                return;
            // The authority passed is the package name, so the app's FileProvider must be declared
            // with that authority; the content URI is what lets another app read the file.
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName(), new File(filePath));
            if (fileUri == null)
                return;
            // The extension is the text after the last dot, lowercased, so "/files/Report.PDF"
            // gives "pdf"; a path without a dot passes the whole path as the extension.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase());
            // With no known MIME type there is nothing to target a viewer with, so only a toast
            // naming the path is shown.
            if (mimeType == null) {
                if (CustomHomePageActivity.instance == null) {
                    return;
                }
                AppUtils.showToast(CustomHomePageActivity.instance, "Download Successful : ".concat(filePath));
            } else {
                // The scanner request and the scan broadcast both ask the media index to pick up
                // the new file before the viewer is opened.
                MediaScannerConnection.scanFile(CustomHomePageActivity.instance, new String[]{filePath}, null, new MediaScanListener());
                CustomHomePageActivity.instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));

                Intent fileIntent = new Intent();
                fileIntent.setAction(Intent.ACTION_VIEW);
                fileIntent.setDataAndType(fileUri, mimeType);
                // The read grant lets the chosen viewer open the content URI without any storage
                // permission of its own.
                fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                CustomHomePageActivity.instance.startActivity(fileIntent);
            }
        } else {
            // On failure the entry's value holds the error text shown after the prefix.
            AppUtils.showToast(CustomHomePageActivity.instance, "Download Failed: " + (String) entry.getValue());
        }
    }

    private void CustomHomePageActivityAuthFailure(Throwable throwable) {
        ErrorLogger.logApplicationError(throwable.getMessage());
        // The throwable's message is both logged and shown, so a null message appears as the text
        // "null" in the toast.
        AppUtils.showToast(CustomHomePageActivity.instance, "Download Failed: " + throwable.getMessage());
    }

    /**
     * Expired sessions go to ErrorReporter; other errors go through onFailure, which under kind 14
     * logs and shows a download-failed toast.
     */
    private void CustomHomePageActivityError(Throwable throwable) {
        if (AppSettings.instance.authSettings.isSessionExpired()) {
            ErrorReporter.report(throwable);
        } else {
            this.onFailure(throwable);
        }
    }

    /**
     * Success only dismisses the loading helper; the result itself is not read.
     */
    private void ManualConfigActivitySuccess(Object result) {
        ((ManualConfigActivity) ((ActivityHolder) target).activity).actionMenuHelper.hide();
    }

    /**
     * The helper is hidden before the sheet opens, and the sheet shows the throwable's toString,
     * so the exception class name appears together with its message.
     */
    private void ManualConfigActivityAuthFailure(Throwable throwable) {
        ((ManualConfigActivity) ((ActivityHolder) target).activity).actionMenuHelper.hide();
        HtmlMessageFragment hf = new HtmlMessageFragment(throwable.toString());
        hf.showSheet((ManualConfigActivity) ((ActivityHolder) target).activity);
    }

    /**
     * Expired sessions go to ErrorReporter; others reach ManualConfigActivityAuthFailure through
     * onFailure.
     */
    private void ManualConfigActivityError(Throwable throwable) {
        if (AppSettings.instance.authSettings.isSessionExpired()) {
            ErrorReporter.report(throwable);
        } else {
            this.onFailure(throwable);
        }
    }

    /**
     * Filters the task list with the typed text, casting target to TaskSelectionListActivity; a
     * null adapter leaves the text unapplied.
     */
    private void ManualConfigActivityResult(String msg) {
        TaskFilterAdapter adapter = (TaskFilterAdapter) ((TaskSelectionListActivity) target).taskList.getAdapter();
        if (adapter != null) {
            adapter.filter.filter(msg);
        }
    }

    /**
     * Reads cached API responses first and then decides how startup goes on; a Throwable result,
     * as passed by SplashActivityAuthFailure, skips the cache but still reaches the network check.
     */
    private void SplashActivitySuccess(Object result) {
        if (!(result instanceof ObjectUtil) && !(result instanceof Throwable)) {
            WfApiCacheEntry[] entries = (WfApiCacheEntry[]) result;
            if (entries != null && entries.length > 0) {
                for (WfApiCacheEntry entry : entries) {
                    // Only "GetRegisterUser" entries are used; other API names pass through the
                    // switch without effect.
                    String key = entry.apiName;
                    switch (key) {
                        case "GetRegisterUser":
                            try {
                                // A parsed user becomes the FormatSettings client; when parsing
                                // throws, the client keeps whatever value it had before.
                                RegisteredUser user = RegisteredUser.parse(entry.textData);
                                FormatSettings.getInstance().client = user;
                            } catch (ServiceException e) {
                                // an unreadable user entry is skipped
                            }
                            break;
                    }
                }
            }
        }
        AppSettings settings = AppSettings.getInstance(((SplashActivity) target).getBaseContext());
        // With a network the configured server is validated and multiCallback receives the
        // outcome; offline with offline mode on goes straight to LoginActivity and closes the
        // splash screen; otherwise an error message is shown and the splash stays open.
        if (app.support.util.AppUtils.isNetworkAvailable((SplashActivity) target)) {
            String activeServer = settings.currentServer;
            new EndpointValidationTask(activeServer, ((SplashActivity) target).multiCallback).execute();
        } else if (settings.offlineEnabled) {
            Intent intent = new Intent((SplashActivity) target, LoginActivity.class);
            ((SplashActivity) target).startActivity(intent);
            ((SplashActivity) target).finish();
        } else {
            app.support.util.AppUtils.showErrorMessage((SplashActivity) target);
        }
    }

    /**
     * Shows the message in a delayed sheet and then reruns the success path with the throwable
     * itself, so startup still moves on to the network check.
     */
    private void SplashActivityAuthFailure(Throwable throwable) {
        String errorMessage = throwable.getMessage();
        HtmlMessageFragment hf = new HtmlMessageFragment(errorMessage);
        hf.showDelayed((SplashActivity) target);
        this.onSuccess(throwable);
    }

    /**
     * Same filtering as ManualConfigActivityResult, but reached from onQueryTextSubmit, so the
     * list is filtered again when the query is submitted as well as while typing.
     */
    private void TaskSelectionListActivityResult(String newText) {
        TaskFilterAdapter adapter = (TaskFilterAdapter) ((TaskSelectionListActivity) target).taskList.getAdapter();
        if (adapter != null) {
            adapter.filter.filter(newText);
        }
    }

    /**
     * A PathData result is stored as the session user before a RemoteFetchTask starts with the
     * logout callback and session token; any other result, including null, is only logged.
     */
    private void SessionViewModelSuccess(Object result) {
        if (result instanceof PathData) {
            ((SessionViewModel) target).sessionUser = (PathData) result;
            RemoteFetchTask task = new RemoteFetchTask(1, ((SessionViewModel) target).logoutCallback, ((SessionViewModel) target).sessionToken);
            task.execute();
        } else {
            ErrorLogger.logApplicationError("Process Image not found");
        }
    }

    private void SessionViewModelAuthFailure(Throwable throwable) {
        // AppException details are preferred over the generic message, and sessionState FALSE
        // tells observers the session step failed.
        ErrorLogger.logApplicationError(throwable instanceof AppException ? ((AppException) throwable).details : throwable.getMessage());
        ((SessionViewModel) target).sessionState.setValue(Boolean.FALSE);
    }

    /**
     * Expired sessions go to ErrorReporter; others reach SessionViewModelAuthFailure through
     * onFailure.
     */
    private void SessionViewModelError(Throwable throwable) {
        if (AppSettings.instance.authSettings.isSessionExpired()) {
            ErrorReporter.report(throwable);
        } else {
            this.onFailure(throwable);
        }
    }

    /**
     * Expired sessions go to ErrorReporter; others reach UserListActivityAuthFailure through
     * onFailure, which writes to the ListViewModel's loadErrors.
     */
    private void UserListActivityError(Throwable throwable) {
        if (AppSettings.instance.authSettings.isSessionExpired()) {
            ErrorReporter.report(throwable);
        } else {
            this.onFailure(throwable);
        }
    }

    /**
     * Non-empty text starts a UserDataTask search for the current user whose results go to the
     * view model's callback; empty or null text clears the shown categories, but only when the
     * adapter is in mode 0 or 2.
     */
    private void UserListActivityResult(String newText) {
        if (newText != null && newText.length() > 0) {
            HistoryViewModel viewModel = ((UserListActivity) target).viewModel;
            AppContext appContext = AppContext.instance;
            // AppContext.instance and its current user must both be set here, since the user name
            // is read without a null check.
            new UserDataTask(2, newText, "", appContext.getCurrentUser().userName, viewModel.userCallbackA).execute();
        } else {
            DetailAdapter adapter = (DetailAdapter) ((UserListActivity) target).recyclerView.getAdapter();
            if (adapter != null && (adapter.mode == 0 || adapter.mode == 2)) {
                adapter.categories = null;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A String result is an error text sent to loadErrors, any other non-null result is cast to
     * LinkInfo[] and published, and null or an ObjectUtil publishes null data.
     */
    private void UserListActivitySuccess(Object result) {
        if (result != null && !(result instanceof ObjectUtil)) {
            if (result instanceof String) {
                MutableLiveData loadErrors = ((ListViewModel) target).loadErrors;
                if (loadErrors != null) {
                    loadErrors.setValue((String) result);
                }
            } else {
                MutableLiveData loadedData = ((ListViewModel) target).loadedData;
                if (loadedData != null) {
                    loadedData.setValue((LinkInfo[]) result);
                }
            }
        } else {
            MutableLiveData loadedData = ((ListViewModel) target).loadedData;
            if (loadedData != null) {
                loadedData.setValue(null);
            }
        }
    }

    private void UserListActivityAuthFailure(Throwable throwable) {
        // AppException details are preferred over the generic message; loadErrors is used without
        // a null check here, unlike the success path.
        String err = throwable instanceof AppException ? ((AppException) throwable).details : throwable.getMessage();
        ((ListViewModel) target).loadErrors.setValue(err);
    }

    /**
     * A non-null result is cast to HashMap and published to startupB; null or an ObjectUtil is
     * logged through Objects.toString, which gives null for a null result and the object's own
     * text otherwise.
     */
    private void StartupViewModelSuccess(Object result) {
        if (result != null && !(result instanceof ObjectUtil)) {
            MutableLiveData startupB = ((StartupViewModel) target).startupB;
            if (startupB != null) {
                startupB.setValue((HashMap) result);
            }
        } else {
            ErrorLogger.logApplicationError(Objects.toString(result, null));
        }
    }

    private void StartupViewModelAuthFailure(Throwable throwable) {
        // AppException details are preferred; the text goes to startupA, separate from the data in
        // startupB.
        String err = throwable instanceof AppException ? ((AppException) throwable).details : throwable.getMessage();
        ((StartupViewModel) target).startupA.setValue(err);
    }

    /**
     * Expired sessions go to ErrorReporter; others reach StartupViewModelAuthFailure through
     * onFailure.
     */
    private void StartupViewModelError(Throwable throwable) {
        if (AppSettings.instance.authSettings.isSessionExpired()) {
            ErrorReporter.report(throwable);
        } else {
            this.onFailure(throwable);
        }
    }

    /**
     * Only a response with a non-empty url and status 3 launches login, passing the url and a new
     * Date holding the same time as expiresAt, or null when there is none; the in-progress flag is
     * cleared only on that path.
     */
    private void PlanForTheDayDetailsActivityDataReceived(Object result) {
        HttpResponse response = (HttpResponse) result;
        if (response != null) {
            String hdrLocation = response.url;
            if (!TextUtils.isEmpty(hdrLocation)) {
                int statusCode = response.status;
                if (statusCode == 3) {
                    AuthenticationContext.launchLogin((AuthenticationContext) target, hdrLocation, (response.expiresAt == null ? null : new Date(response.expiresAt.getTime())));
                    AuthenticationContext.inProgress.set(false);
                }
            }
        }
    }

    /**
     * Only an AuthException is inspected: it is logged, a cancellation does nothing more, a
     * missing token sends message 2 to the handler, and the power-optimization network error is
     * logged. The in-progress flag is cleared at the end for every exception.
     */
    private void PlanForTheDayDetailsActivityAuthFailure1(Exception e) {
        if (e instanceof AuthException) {
            AuthException authExc = (AuthException) e;
            AuthenticationContext.logHttpError((AuthenticationContext) target, authExc);
            if (authExc.errorCode != AuthErrorCode.AUTH_FAILED_CANCELLED) {
                if (authExc.errorCode == AuthErrorCode.AUTH_FAILED_NO_TOKEN) {
                    ((AuthenticationContext) target).handler.sendEmptyMessage(2);
                } else if (authExc.errorCode == AuthErrorCode.NO_NETWORK_CONNECTION_POWER_OPTIMIZATION) {
                    ErrorLogger.logApplicationError("Device is in doze mode or the app is in standby mode");
                }
            }
        }
        AuthenticationContext.inProgress.set(false);
    }

    /**
     * Reruns the app list filter with an empty query when the search view closes; with no adapter
     * nothing happens.
     */
    private void AppsFragmentComplete() {
        AppListAdapter adapter1 = (AppListAdapter) ((AppsFragment) target).appList.getAdapter();
        if (adapter1 != null) {
            adapter1.filter.filter("");
        }
    }

    /**
     * Resets settings to defaults, writes them to preferences, clears format settings and the
     * signed-in user, and then restarts at QRSettingsActivity.
     */
    private void PlanForTheDayDetailsActivityRefresh() {
        AppSettings settings = AppSettings.instance;
        if (settings != null) {
            // The tour flag is kept aside before the reset; the preference below is still written
            // as true, and only the in-memory flag gets the earlier value back at the end.
            boolean showTour = settings.showTourGuide;
            // The auth config is rebuilt from maaAuthConfig, which is not cleared and is written
            // back unchanged below.
            settings.authSettings = new AuthConfig(AppSettings.instance.maaAuthConfig);
            AppSettings.instance.qrConfig = new SessionToken(3);
            AppSettings.instance.remoteSettings = AppSettings2.fromJson("");
            AppSettings.instance.showTourGuide = true;
            AppSettings.instance.currentServer = "";
            AppSettings.instance.locale = Locale.getDefault();
            AppSettings.instance.autoLogin = false;
            AppSettings.instance.enableLog = false;
            AppSettings.instance.offlineEnabled = true;
            AppSettings.instance.manualOffline = false;
            AppSettings.instance.compatibilityMode = ServerVersion.unknown;
            AppSettings.instance.savedAppMode = 4;
            AppSettings.instance.appMode = 4;
            AppSettings.instance.alwaysShowWelcome = false;
            AppSettings.instance.welcomeLastShown = 0L;
            AppSettings.instance.defaultView = 5;
            AppSettings.instance.taskFilters = null;
            AppSettings.instance.procInstFilters = null;
            AppSettings.instance.taskSorting = TaskSortField.Default;
            AppSettings.instance.appSorting = 0;
            AppSettings.appFilters = new HashSet<>();
            // Each reset field is written under its preference key; apply updates the in-memory
            // preferences at once and writes to storage asynchronously, so the disk copy may land
            // after this method returns.
            SharedPreferences.Editor prefsEditor = AppSettings.instance.prefs.edit();
            prefsEditor.putString("qrcodesettings", AppSettings.instance.qrConfig.serialize());
            prefsEditor.putString("authsettings", AppSettings.instance.authSettings.toJson());
            AppSettings2 remoteSettings = AppSettings.instance.remoteSettings;
            prefsEditor.putString("remotesettings", AppSettings2.toJson());
            prefsEditor.putBoolean("showtourguide", AppSettings.instance.showTourGuide);
            prefsEditor.putString("currentServer", AppSettings.instance.currentServer);
            prefsEditor.putString("locale", AppSettings.instance.locale.toLanguageTag());
            prefsEditor.putBoolean("autologin", AppSettings.instance.autoLogin);
            prefsEditor.putBoolean("enableLog", AppSettings.instance.enableLog);
            prefsEditor.putBoolean("enableAccessibility", AppSettings.instance.enableAccessibility);
            prefsEditor.putBoolean("isOfflineEnabled", AppSettings.instance.offlineEnabled);
            prefsEditor.putInt("compatibilitymode", AppSettings.instance.compatibilityMode.ordinal());
            prefsEditor.putInt("appmode", WorkflowUtils.toZeroBased(AppSettings.instance.appMode));
            prefsEditor.putBoolean("alwaysshowselcomescreen", AppSettings.instance.alwaysShowWelcome);
            prefsEditor.putLong("welcomescreenlastshown", AppSettings.instance.welcomeLastShown);
            prefsEditor.putInt("defaultView", WorkflowUtils.toZeroBased(AppSettings.instance.defaultView));
            prefsEditor.putString("userSelectedTaskFilter", AppSettings.serializeTaskFilters(AppSettings.instance.taskFilters));
            prefsEditor.putInt("userSelectedTaskSorting", AppSettings.instance.taskSorting.ordinal());
            prefsEditor.putInt("userSelectedAppSorting", AppSettings.instance.appSorting);
            prefsEditor.putStringSet("appfilters", AppSettings.appFilters);
            prefsEditor.putString("maaAuthConfig", AppSettings.instance.maaAuthConfig);
            prefsEditor.putString("userSelectedProcInstFilter", AppSettings.serializeProcInstFilters(AppSettings.instance.procInstFilters));
            prefsEditor.putInt("userSelectedProcInstSorting", WorkflowUtils.toZeroBased(AppSettings.instance.procInstSorting));
            prefsEditor.putInt("userSelectedProcInstSortOrder", AppSettings.instance.procInstSortOrder.ordinal());

            prefsEditor.apply();

            // Format settings return to fixed defaults such as "MM/dd/yyyy" dates and "HH:mm"
            // times; a null instance skips this step.
            FormatSettings formatSettings = FormatSettings.getInstance();
            if (formatSettings != null) {
                formatSettings.defaultText = "";
                formatSettings.overrides = null;
                formatSettings.intMap = new HashMap<>();
                formatSettings.altMap = null;
                formatSettings.dateFormat = "MM/dd/yyyy";
                formatSettings.timeFormat = "HH:mm";
                formatSettings.timeWithSecondsFormat = "HH:mm:ss";
                formatSettings.timeZoneFormat = "XXX";
                formatSettings.flagEnabled = Boolean.FALSE;
                formatSettings.client = null;
                formatSettings.suffix = "";
                formatSettings.flag = false;
                formatSettings.defaultPage = "Home";
            }
            // Clearing the user, session and token drops the signed-in state so no old session is
            // used after the restart.
            AppContext appContext = AppContext.instance;
            if (appContext != null) {
                appContext.currentUser = null;
                appContext.session = null;
                appContext.sessionToken = null;
            }
            AppSettings.instance.showTourGuide = showTour;
        }
        // This launch runs even when settings are null; NEW_TASK together with CLEAR_TASK removes
        // every existing activity from the task, so back navigation cannot return to old screens,
        // and finish closes this one too.
        Intent qrSettingsActivityIntent = new Intent((ManualConfigActivity) target, QRSettingsActivity.class);
        qrSettingsActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ((ManualConfigActivity) target).startActivity(qrSettingsActivityIntent);
        ((ManualConfigActivity) target).finish();
    }

    /**
     * Expired sessions go to ErrorReporter; others reach DashboardViewModelAuthFailure through
     * onFailure.
     */
    private void DashboardViewModelError(Throwable throwable) {
        if (AppSettings.instance.authSettings.isSessionExpired()) {
            ErrorReporter.report(throwable);
        } else {
            this.onFailure(throwable);
        }
    }

    /**
     * ProcessInstance[] results go to processesA, any other non-null result is cast to String and
     * sent to processesB, and null or an ObjectUtil publishes null to processesA.
     */
    private void ProcessViewModelSuccess(Object result) {
        if (result != null && !(result instanceof ObjectUtil)) {
            if (result instanceof ProcessInstance[]) {
                MutableLiveData processesA = ((ProcessViewModel) target).processesA;
                if (processesA != null) {
                    processesA.setValue((ProcessInstance[]) result);
                }
            } else {
                MutableLiveData processesB = ((ProcessViewModel) target).processesB;
                if (processesB != null) {
                    processesB.setValue((String) result);
                }
            }
        } else {
            MutableLiveData processesA = ((ProcessViewModel) target).processesA;
            if (processesA != null) {
                processesA.setValue(null);
            }
        }
    }

    private void ProcessViewModelAuthFailure(Throwable throwable) {
        // AppException details are preferred; the text lands in processesB, the same LiveData used
        // for String results on success.
        String err = throwable instanceof AppException ? ((AppException) throwable).details : throwable.getMessage();
        ((ProcessViewModel) target).processesB.setValue(err);
    }

    /**
     * Expired sessions go to ErrorReporter; others reach ProcessViewModelAuthFailure through
     * onFailure.
     */
    private void ProcessViewModelError(Throwable throwable) {
        if (AppSettings.instance.authSettings.isSessionExpired()) {
            ErrorReporter.report(throwable);
        } else {
            this.onFailure(throwable);
        }
    }

    private void DashboardViewModelAuthFailure(Throwable throwable) {
        // Logs as a server error and publishes null to listError, the same LiveData that receives
        // task arrays on success.
        ErrorLogger.logServerError(throwable instanceof AppException ? ((AppException) throwable).details : throwable.getMessage());
        throwable.getStackTrace();
        ((DashboardViewModel) target).listError.setValue(null);
    }

    /**
     * Null or an ObjectUtil publishes an empty array, while a result of another type fails the
     * cast inside the try, is logged and publishes null, so the two cases reach observers as
     * different values.
     */
    private void DashboardViewModelSuccess(Object result) {
        if (result == null || (result instanceof ObjectUtil)) {
            ((DashboardViewModel) target).listError.setValue(new EFormTaskInfo[0]);
            return;
        }
        try {
            ((DashboardViewModel) target).listError.setValue((EFormTaskInfo[]) result);
        } catch (Exception e) {
            ErrorLogger.logApplicationError(e.getMessage());
            ((DashboardViewModel) target).listError.setValue(null);
        }
    }

    /**
     * Only logs; under kind 25 onSuccess and onError also do nothing, so this is the only visible
     * effect for that kind.
     */
    private void TaskSelectionListActivityAuthFailure(Throwable throwable) {
        ErrorLogger.logApplicationError(throwable.getMessage());
    }

    private void TaskViewModelAuthFailure(Throwable throwable) {
        // AppException details are preferred; the text goes to taskA, separate from the taskB
        // status flag.
        String err = throwable instanceof AppException ? ((AppException) throwable).details : throwable.getMessage();
        ((TaskViewModel) target).taskA.setValue(err);
    }

    /**
     * Expired sessions go to ErrorReporter; others reach TaskViewModelAuthFailure through
     * onFailure.
     */
    private void TaskViewModelError(Throwable throwable) {
        if (AppSettings.instance.authSettings.isSessionExpired()) {
            ErrorReporter.report(throwable);
        } else {
            this.onFailure(throwable);
        }
    }

    /**
     * The two checks are independent: null or an ObjectUtil publishes null to taskB, a
     * Subscription[] is stored in taskItems before taskB gets TRUE so observers find the new
     * items, and any other type changes neither.
     */
    private void TaskViewModelSuccess(Object result) {
        if (result == null || (result instanceof ObjectUtil)) {
            ((TaskViewModel) target).taskB.setValue(null);
        }
        if (result instanceof Subscription[]) {
            ((TaskViewModel) target).taskItems = (Subscription[]) result;
            ((TaskViewModel) target).taskB.setValue(Boolean.TRUE);
        }
    }

    /**
     * Kind 2 reports every click as unhandled; every other kind forwards the click to target.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder subMenu, MenuItem item) {
        switch (this.kind) {
            case 2:
                return false;
            default:
                return this.PlanForTheDayDetailsActivityMenuItemClick(subMenu, item);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Kinds not listed, such as 15 and 19, fall to the TaskViewModel handler, which casts
        // target to TaskViewModel.
        switch (this.kind) {
            case 11:
                this.MailDeliverableAuthFailure(throwable);
                return;
            case 12:
                this.PlanForTheDayDetailsActivityAuthFailure(throwable);
                return;
            case 14:
                this.CustomHomePageActivityAuthFailure(throwable);
                return;
            case 16:
                this.ManualConfigActivityAuthFailure(throwable);
                return;
            case 18:
                this.SplashActivityAuthFailure(throwable);
                return;
            case 23:
                this.UserListActivityAuthFailure(throwable);
                return;
            case 24:
                this.DashboardViewModelAuthFailure(throwable);
                return;
            case 25:
                this.TaskSelectionListActivityAuthFailure(throwable);
                return;
            case 26:
                this.SessionViewModelAuthFailure(throwable);
                return;
            case 27:
                this.ProcessViewModelAuthFailure(throwable);
                return;
            case 28:
                this.StartupViewModelAuthFailure(throwable);
                return;
            default:
                this.TaskViewModelAuthFailure(throwable);
                return;
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Kinds 11 and 25 ignore successes; unlisted kinds use the TaskViewModel handler.
        switch (this.kind) {
            case 11:
                return;
            case 12:
                this.PlanForTheDayDetailsActivitySuccess(result);
                return;
            case 14:
                this.CustomHomePageActivitySuccess(result);
                return;
            case 16:
                this.ManualConfigActivitySuccess(result);
                return;
            case 18:
                this.SplashActivitySuccess(result);
                return;
            case 23:
                this.UserListActivitySuccess(result);
                return;
            case 24:
                this.DashboardViewModelSuccess(result);
                return;
            case 25:
                return;
            case 26:
                this.SessionViewModelSuccess(result);
                return;
            case 27:
                this.ProcessViewModelSuccess(result);
                return;
            case 28:
                this.StartupViewModelSuccess(result);
                return;
            default:
                this.TaskViewModelSuccess(result);
                return;
        }
    }

    /**
     * Not switched on kind, so target must be an AuthenticationContext on any instance that
     * receives this call.
     */
    @Override
    public void onDataReceived(Object data) {
        this.PlanForTheDayDetailsActivityDataReceived(data);
    }

    /**
     * Like onDataReceived, runs regardless of kind and needs an AuthenticationContext target.
     */
    @Override
    public void onAuthFailure(Exception e) {
        PlanForTheDayDetailsActivityAuthFailure1(e);
    }

    /**
     * Returning false leaves SearchView's own submit handling in place; only kind 19 filters on
     * submit.
     */
    @Override
    public boolean onQueryTextSubmit(String msg) {
        switch (this.kind) {
            case 19:
                this.TaskSelectionListActivityResult(msg);
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onMenuModeChange(MenuBuilder subMenu) {
        // For kind 2, an open overflow menu reports the panel closed; otherwise the panel is
        // reported opened only when onPreparePanel agrees. Other kinds forward to target as a
        // MenuBuilder.Callback, skipping a null target.
        switch (this.kind) {
            case 2:
                DrawerHolder holder = (DrawerHolder) target;
                if (holder.windowCallback != null) {
                    if (holder.toolbar.isOverflowMenuShowing()) {
                        ((DrawerHolder) target).windowCallback.onPanelClosed(108, subMenu);
                    } else if (((DrawerHolder) target).windowCallback.onPreparePanel(0, null, subMenu)) {
                        ((DrawerHolder) target).windowCallback.onMenuOpened(108, subMenu);
                    }
                }
                return;
            default:
                MenuBuilder.Callback cb = (MenuBuilder.Callback) target;
                if (cb != null) {
                    cb.onMenuModeChange(subMenu);
                }
                return;
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Every kind except 18 and 25 sends an expired session to ErrorReporter and other errors
        // to onFailure; kind 18 always uses onFailure and kind 25 ignores errors.
        switch (this.kind) {
            case 11:
                if (AppSettings.instance.authSettings.isSessionExpired()) {
                    ErrorReporter.report(throwable);
                } else {
                    this.onFailure(throwable);
                }
                return;
            case 12:
                this.PlanForTheDayDetailsActivityError(throwable);
                return;
            case 14:
                this.CustomHomePageActivityError(throwable);
                return;
            case 16:
                this.ManualConfigActivityError(throwable);
                return;
            case 18:
                this.onFailure(throwable);
                return;
            case 23:
                this.UserListActivityError(throwable);
                return;
            case 24:
                this.DashboardViewModelError(throwable);
                return;
            case 25:
                return;
            case 26:
                this.SessionViewModelError(throwable);
                return;
            case 27:
                this.ProcessViewModelError(throwable);
                return;
            case 28:
                this.StartupViewModelError(throwable);
                return;
            default:
                this.TaskViewModelError(throwable);
                return;
        }
    }

    @Override
    public boolean onQueryTextChange(String msg) {
        // Runs on each text change; kind 19 filters the task list, and every other kind runs the
        // user search, which casts target to UserListActivity.
        switch (this.kind) {
            case 19:
                this.ManualConfigActivityResult(msg);
                return false;
            default:
                this.UserListActivityResult(msg);
                return false;
        }
    }

    @Override
    public void onAction() {
        // Kind 15 performs the settings reset; every other kind loads plan details through a
        // PlanDetailsOptionClickListener target.
        switch (this.kind) {
            case 15:
                this.PlanForTheDayDetailsActivityRefresh();
                return;
            default:
                // A fresh random token is made for each action and passed to the fetch.
                final String sessionToken = UUID.randomUUID().toString();

                PlanForTheDayDetailsActivity act = ((PlanDetailsOptionClickListener) target).activity;
                // Observers are added only when none exist, so repeated actions do not stack extra
                // observers that would each handle the same report again.
                if (!act.viewModel.reportsH.hasObservers()) {
                    act.viewModel.reportsH.observe(act, new PlanDetailsObserver(act, 0));
                }
                if (!act.viewModel.reportsG.hasObservers()) {
                    act.viewModel.reportsG.observe(act, new PlanDetailsObserver(act, 1));
                }

                // The fetch starts after both observers are attached so its results have somewhere
                // to go.
                act.viewModel.fetchByName(sessionToken, ((PlanDetailsOptionClickListener) target).activity.plan);
                return;
        }
    }

    /**
     * Does nothing when the insets equal the layout's last insets. The insets are always returned
     * unchanged.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Target must be the CoordinatorLayout whose insets are being applied.
        CoordinatorLayout o = (CoordinatorLayout) target;
        if (!Objects.equals(o.getLastWindowInsets(), insets)) {
            // The layout draws only when there is a bottom system inset or a background; with
            // neither, setWillNotDraw(true) lets it skip drawing.
            boolean drawBackground = insets.getSystemWindowInsetBottom() > 0;
            o.setWillNotDraw(!drawBackground && o.getBackground() == null);

            final WindowInsetsCompat base = insets;
            if (!base.isConsumed()) {
                for (int i = 0, z = o.getChildCount(); i < z; i++) {
                    final View child = o.getChildAt(i);
                    if (child.getFitsSystemWindows()
                            && ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior() != null
                            && base.isConsumed()) {
                        break;
                    }
                }
            }
            // A layout pass is requested only when the insets changed.
            o.requestLayout();
        }
        return insets;
    }

    /**
     * Picks the family entry closest to the requested style, loads that file, and records the
     * family under the typeface's native handle in the map from the no-argument constructor; a
     * family with no entries returns null.
     */
    public Typeface createTypeface(Context context, FontFamilyFilesResourceEntry family, Resources resources, int style) {
        // Match a font within the family and generate a Typeface, or null on failure.
        MultiCallback resultListener = new MultiCallback(7, this);
        FontFileResourceEntry match = selectClosest(family.getEntries(), style, resultListener);

        if (match == null) {
            return null;
        }

        int resourceId = match.getResourceId();

        // Cached by resources, resource id and style, so the same file loaded with a different
        // style gets its own entry.
        Typeface typeface = TypefaceCompat.createFromResourcesFontFile(context, resources, resourceId, match.getFileName(), style);
        long nativeInstance = 0;
        if (typeface != null) {
            try {
                // The handle comes from the private native_instance field through reflection; if
                // the field is missing or inaccessible the handle stays 0 and no entry is stored,
                // but the typeface is still returned.
                Field nativeInstanceField = Typeface.class.getDeclaredField("native_instance");
                nativeInstanceField.setAccessible(true);
                nativeInstance = ((Number) nativeInstanceField.get(typeface)).longValue();
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
                nativeInstance = 0L;
            }
        }

        // Remember which family the native typeface came from
        if (nativeInstance != 0) {
            ((ConcurrentHashMap) target).put(nativeInstance, family);
        }
        return typeface;
    }

    /**
     * Returns null for an empty array or when opening or reading throws IOException; closeQuietly
     * runs on every path, including when opening failed and inputStream is still null.
     */
    public Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style) {
        InputStream inputStream = null;
        if (fonts.length < 1) {
            return null;
        }
        final FontInfo bestFont = findBestMatch(style, fonts);
        try {
            inputStream = context.getContentResolver().openInputStream(bestFont.getUri());
            return createFromStream(context, inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            TypefaceCompatUtil.closeQuietly(inputStream);
        }
    }

    /**
     * The typeface is loaded from a file path, so the stream is copied to a temporary file first;
     * a missing temp file or a failed copy gives null.
     */
    public Typeface createFromStream(Context context, InputStream is) {
        final File tmpFile = TypefaceCompatUtil.getTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(tmpFile, is)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            // Return null if creating the file failed
            return null;
        } finally {
            // The temporary file is deleted on every exit, including after the typeface has been
            // created from it.
            tmpFile.delete();
        }
    }

    /**
     * Same flow as createFromStream, but the bytes come from the resource id.
     */
    public Typeface createFromResources(Context context, Resources resources, int id, String path, int style) {
        final File tmpFile = TypefaceCompatUtil.getTempFile(context);
        if (tmpFile == null) {
            return null;
        }

        try {
            if (!TypefaceCompatUtil.copyToFile(tmpFile, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            // Return null if creating the file failed
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * The listener is a kind 6 instance wrapping this one; getWeight and isItalic read FontInfo
     * without checking kind, so the kind does not change the result.
     */
    public FontInfo findBestMatch(int style, FontInfo[] fonts) {
        ResultListener resultListener = new CallbackDispatcher(6, this);
        return selectClosest(fonts, style, resultListener);
    }

    @Override
    public int getWeight(Object item) {
        // Casts to FontInfo, so this listener fits the FontInfo arrays used by findBestMatch.
        return ((FontInfo) item).getWeight();
    }

    @Override
    public boolean isItalic(Object item) {
        return ((FontInfo) item).isItalic();
    }

    @Override
    public boolean onClose() {
        this.AppsFragmentComplete();
        // Returning false lets SearchView clear and collapse as usual once the filter has been
        // reset.
        return false;
    }

    /**
     * Kind 0 measures horizontally as decorated left minus left margin, so a decorated left of 40
     * with margin 8 gives 32; any other kind uses top and topMargin. The child must sit directly
     * in a RecyclerView with a layout manager.
     */
    public int getStartEdge(View child) {
        switch (this.kind) {
            case 0:
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                return ((RecyclerView) child.getParent()).getLayoutManager().getDecoratedLeft(child) -
                        params.leftMargin;
            default:
                final RecyclerView.LayoutParams params1 = (RecyclerView.LayoutParams) child.getLayoutParams();
                return ((RecyclerView) child.getParent()).getLayoutManager().getDecoratedTop(child) -
                        params1.topMargin;
        }
    }

    /**
     * Mirrors getStartEdge by adding the margin: a decorated right of 200 with margin 8 gives 208
     * for kind 0, and other kinds use bottom and bottomMargin.
     */
    public int getEndEdge(View child) {
        switch (this.kind) {
            case 0:
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                return ((RecyclerView) child.getParent()).getLayoutManager().getDecoratedRight(child) +
                        params.rightMargin;
            default:
                final RecyclerView.LayoutParams params1 = (RecyclerView.LayoutParams) child.getLayoutParams();
                return ((RecyclerView) child.getParent()).getLayoutManager().getDecoratedBottom(child) +
                        params1.bottomMargin;
        }
    }

    /**
     * Only children tagged "status" move, and they must be ImageViews; the offsets add to the
     * current translation, so repeated calls accumulate.
     */
    public void translateStatusIcons(float x, float y) {
        for (int i = 0; i < ((RelativeLayout)target).getChildCount(); i++) {
            View v = ((RelativeLayout)target).getChildAt(i);
            if (v.getTag() != null && v.getTag().toString().equals("status")) {
                ((ImageView) v).setTranslationX(((ImageView) v).getTranslationX() + x);
                ((ImageView) v).setTranslationY(((ImageView) v).getTranslationY() + y);
            }
        }
    }

    /**
     * x multiplies both current translations and y sets an absolute scale on both axes:
     * translation (10, 4) with x 2 and y 1.5 becomes (20, 8) at scale 1.5.
     */
    public void scaleStatusIcons(float x, float y) {
        for (int i = 0; i < ((RelativeLayout)target).getChildCount(); i++) {
            View v = ((RelativeLayout)target).getChildAt(i);
            if (v.getTag() != null && v.getTag().toString().equals("status")) {
                ((ImageView) v).setTranslationX(((ImageView) v).getTranslationX() * x);
                ((ImageView) v).setTranslationY(((ImageView) v).getTranslationY() * x);
                ((ImageView) v).setScaleX(y);
                ((ImageView) v).setScaleY(y);
            }
        }
    }

    /**
     * Returns the value stored for sequenceName, or 0 when none is stored, and stores that value
     * plus one for the next caller. For example, stored 5 returns 5 and stores 6, and stored
     * Integer.MAX_VALUE returns Integer.MAX_VALUE and stores 0. The read and the write both sit
     * in one transaction, ended in the finally block even when either one throws, and marked
     * successful only when both succeed.
     */
    public int nextSequenceValue(String sequenceName) {
        int nextSequenceValue;
        ((WorkDatabase) target).beginTransaction();
        try {
            // intValue keeps the low 32 bits of the stored long value.
            Long currentValue = ((WorkDatabase) target).preferenceDao().getLongValue(sequenceName);
            if (currentValue != null) {
                nextSequenceValue = currentValue.intValue();
            } else {
                nextSequenceValue = 0;
            }
            // wraps back to 0 once Integer.MAX_VALUE has been handed out
            int value = nextSequenceValue != Integer.MAX_VALUE ? nextSequenceValue + 1 : 0;

            ((WorkDatabase) target).preferenceDao().insertPreference(new Preference(sequenceName, (long) value));
            ((WorkDatabase) target).setTransactionSuccessful();
        } finally {
            ((WorkDatabase) target).endTransaction();
        }
        return nextSequenceValue;
    }

}

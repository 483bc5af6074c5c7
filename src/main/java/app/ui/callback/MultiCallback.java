/*
 * Bundles many unrelated callback roles into one class: the int kind chosen at construction,
 * together with the untyped target, decides what target is cast to and how kind-switched methods
 * behave. onSuccess and onFailure switch on kind to push results or error text into view models,
 * activities and fragments. onError sends most kinds to onFailure when no auth token is stored and
 * to ErrorReporter otherwise. Most other interface methods ignore kind and cast target to the one
 * type they need, so an instance built for another role fails with ClassCastException. Static
 * helpers match a package's single signing certificate against known signatures.
 */
package app.ui.callback;

import java.util.Date;

import ap.bpm.R;
import app.http.AuthErrorCode;
import app.http.AuthException;
import app.http.HttpCallback;
import app.http.HttpResponse;

import app.ui.adapter.AppListAdapter;
import app.ui.adapter.DetailAdapter;

import app.viewmodel.EmptyViewModel;
import app.viewmodel.LoadViewModel;
import app.viewmodel.OfflineFormViewModel;
import app.viewmodel.ReportViewModel;
import app.viewmodel.SessionViewModel;
import app.viewmodel.SimpleViewModel;
import app.viewmodel.StartupViewModel;

import api.workflow.KeyValue;
import api.workflow.TaskItem;
import api.workflow.WorkItem2;

import common.ActivityHolder;
import common.DrawerHolder;
import app.ui.screen.ScreenHolder;
import androidx.core.os.HandlerCompat;
import app.ui.loading.ActionMenuHelper;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;

import app.ui.navigation.BackStackEntry;
import app.ui.navigation.DispatchTask;
import androidx.appcompat.view.menu.MenuBuilder;
import app.ui.navigation.NavigationController;
import app.ui.navigation.NavigationDelegate;
import androidx.appcompat.view.menu.SubMenuBuilder;

import app.auth.AppSettings;
import app.auth.core.CallbackListener;
import androidx.appcompat.widget.SearchView;
import app.auth.core.NavigationStack;
import app.auth.core.OptionsDelegate;
import app.auth.core.SessionToken;

import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;

import app.task.AppException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;

import app.login.AuthenticationContext;

import app.webview.AppUtils;
import app.webview.BarcodeFragment;

import app.dialog.AppsFragment;
import app.dialog.HtmlMessageFragment;
import app.dialog.ProcessListFragment;

import app.data2.EventInfo;

import app.offline.db.OfflineQueueItem;
import app.offline.db.QueryResult;

import typeface.ResultListener;
import app.callback.ActionCallback;
import androidx.core.content.res.ResourcesCompat.FontCallback;


import ap.bpm.mobileportal.CustomHomePageActivity;
import ap.bpm.ui.activity.LoginActivity;
import ap.bpm.ui.activity.ManualConfigActivity;
import ap.bpm.ui.activity.QRSettingsActivity;
import ap.bpm.ui.activity.SplashActivity;
import ap.bpm.ui.activity.UserListActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Hashtable;

public final class MultiCallback implements CallbackListener, NavigationDelegate, OptionsDelegate, ResultListener, ResultCallback, HttpCallback, ActionCallback, SearchView.OnCloseListener, SearchView.OnQueryTextListener {


    public static MultiCallback instance;
    /**
     * Real type depends on construction: an async main-thread Handler for kind 11, an empty
     * HashMap for any other kind given to the int constructor, the application context for kind 0,
     * a FontCallback for kind 6, or whatever object the two-argument constructor receives.
     */
    public final Object target;
    // Selects which callback role this instance plays and how target is interpreted.
    public final int kind;


    /**
     * Returns the first entry of knownSignatureArr equal to the package's signing certificate, or
     * null. A package without a signatures array is rejected silently, and an empty array, like
     * several signers, is rejected after the warning log.
     */
    public static KnownSignature matchSignature(PackageInfo packageInfo,
            KnownSignature... knownSignatureArr) {
        Signature[] signatureArr = packageInfo.signatures;
        if (signatureArr == null) {
            return null;
        }
        // Any count other than exactly one returns null, so a zero-length array logs the same
        // warning as several signers.
        if (signatureArr.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        // Only the single certificate's bytes are wrapped and compared, using each
        // KnownSignature's equals against this PackageSignature.
        PackageSignature packageSignature = new PackageSignature(packageInfo.signatures[0].toByteArray());
        for (int i = 0; i < knownSignatureArr.length; i++) {
            if (knownSignatureArr[i].equals(packageSignature)) {
                return knownSignatureArr[i];
            }
        }
        return null;

    }

    /**
     * Gives false for a null PackageInfo, a missing signatures array, or no match in
     * KnownSignatures.SIGNATURES, so callers need no null checks of their own.
     */
    public static boolean hasValidSignature(PackageInfo pi) {
        return pi != null && pi.signatures != null && matchSignature(pi, KnownSignatures.SIGNATURES) != null;
    }


    /**
     * Kind 11 builds a Handler on the main looper whose messages are asynchronous, so they are not
     * held back by synchronization barriers. Every other kind gets a new empty HashMap as target.
     */
    public MultiCallback(final int i) {
        this.kind = i;
        if (i == 11) {
            final Looper mainLooper = Looper.getMainLooper();
            Handler async;
            // From API 28 on, HandlerCompat.createAsync builds the async handler directly.
            if (Build.VERSION.SDK_INT >= 28) {
                async = HandlerCompat.createAsync(mainLooper);
            } else {
                // Before API 28 the async Handler constructor is hidden, so it is reached via reflection.
                try {
                    final Constructor<Handler> declaredConstructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
                    // Arguments are the looper, no Handler.Callback, and true to make the handler
                    // asynchronous.
                    final Object[] array = new Object[3];
                    array[0] = mainLooper;
                    array[1] = null;
                    array[2] = Boolean.TRUE;
                    async = declaredConstructor.newInstance(array);
                } catch (IllegalAccessException | InstantiationException | NoSuchMethodException ex) {
                    Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", ex);
                    async = new Handler(mainLooper);
                } catch (InvocationTargetException ex2) {
                    final Throwable cause = ex2.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                }
            }
            target = async;
        } else {
            target = new HashMap();
        }
    }


    @Override
    public void onNavigationChanged(MenuBuilder menu, boolean z) {
        // With a NavigationStack target, a submenu change also closes its root menu before the
        // stack's delegate, if any, is notified with the original arguments.
        if (menu instanceof SubMenuBuilder) {
            menu.getRootMenu().close(false);
        }

        NavigationDelegate navigationDelegate = ((NavigationStack) target).delegate;
        if (navigationDelegate != null) {
            navigationDelegate.onNavigationChanged(menu, z);
        }

    }


    @Override
    public void onSuccess(Object obj) {

        // Each case casts target to its own type, so the kind must match the object given at
        // construction.
        switch (kind) {
            // Kind 13 ignores successful results entirely.
            case 13:
                return;

            case 16: {
                // A non-empty scanned string is stored as the session token, QR configuration is
                // marked enabled, and the hosting CustomHomePageActivity signs out; obj must be a
                // non-null String.
                String str = (String) obj;
                if (!str.isEmpty()) {
                    BarcodeFragment fragment = (BarcodeFragment) target;
                    fragment.getClass();
                    try {
                        SessionToken.store(AppSettings.getInstance(fragment.getActivity()), str);
                        AppSettings.saveQrConfigEnabled();
                        ((CustomHomePageActivity) fragment.getActivity()).signOut();
                        return;
                    } catch (Exception ex) {
                        FragmentActivity activity = fragment.getActivity();
                        String authorization = AppUtils.authorization;
                        if (activity != null) {
                            Toast toast = Toast.makeText(activity, 2131951887, 1);
                            toast.setText(2131951887);
                            toast.setGravity(16, 0, 100);
                            toast.setDuration(1);
                            toast.show();
                        }
                        return;
                    }
                }
                BarcodeFragment barcodeFragment = (BarcodeFragment) target;
                int defaultCode = BarcodeFragment.defaultCode;
                barcodeFragment.getClass();
                throw null;
            }

            // Kind 17 only hides the QRSettingsActivity progress indicator; the result value
            // itself is not read.
            case 17:
                ((QRSettingsActivity) ((ActivityHolder) target).activity).progressHelper.hide();
                return;

            // Kind 18: only a Boolean TRUE sends the splash screen straight to LoginActivity and
            // finishes it; FALSE, null or any other value goes through navigateAfterLogin.
            case 18:
                if (obj instanceof Boolean && (Boolean) obj) {
                    Intent intent = new Intent((SplashActivity) target, LoginActivity.class);
                    ((SplashActivity) target).startActivity(intent);
                    ((SplashActivity) target).finish();
                } else {
                    navigateAfterLogin();
                }

                return;

            // Kind 21: a Hashtable result sets hasData TRUE, an EventInfo[] is kept as
            // processTypes with hasData FALSE, and anything else leaves hasData null. The sheet is
            // shown and the action-menu helper hidden in every one of these cases.
            case 21: {
                ScreenHolder scrPresenterHolder = (ScreenHolder) target;
                ProcessListFragment processListFragment = new ProcessListFragment();
                processListFragment.processMap = obj instanceof Hashtable ? (Hashtable) obj : null;

                Boolean hasData;
                if (processListFragment.processMap != null) {
                    hasData = Boolean.TRUE;
                    processListFragment.hasData = hasData;
                } else if (!(obj instanceof EventInfo[])) {
                    processListFragment.hasData = null;
                } else {
                    processListFragment.processTypes = (EventInfo[]) obj;
                    hasData = Boolean.FALSE;
                    processListFragment.hasData = hasData;
                }

                // The fragment manager comes from the context of the holder's RelativeLayout view,
                // so that context must be a FragmentActivity for the cast to succeed.
                processListFragment.show(((FragmentActivity) ((RelativeLayout) scrPresenterHolder.view).getContext()).getSupportFragmentManager(),
                        "ActivityInfoBottomSheetFragment");

                ((ActionMenuHelper) scrPresenterHolder.helper).hide();
                return;
            }

            // Kind 22: a WorkItem2 is published on simpleA, and any other result, null included,
            // posts a fixed string resource on simpleB instead.
            case 22: {
                SimpleViewModel simpleViewModel = (SimpleViewModel) target;
                if (obj instanceof WorkItem2) {
                    simpleViewModel.simpleA.setValue((WorkItem2) obj);
                } else {
                    simpleViewModel.simpleB.setValue(simpleViewModel.getApplication().getString(2131951785));
                }

                return;
            }

            case 23: {
                LoadViewModel loadViewModel = (LoadViewModel) target;
                // Kind 23: an ObjectUtil marker, null or empty string sets errorState FALSE, and a
                // non-empty string sets TRUE. Any other type throws ClassCastException at the
                // String cast.
                if ((obj instanceof ObjectUtil) || obj == null || ((String) obj).isEmpty()) {
                    loadViewModel.errorState.setValue(Boolean.FALSE);
                } else {
                    loadViewModel.errorState.setValue(Boolean.TRUE);
                }

                return;
            }

            case 24:
                // Kind 24 collects each item's queueId into a map whose key and value are the same
                // id, e.g. ids q1 and q2 give {q1=q1, q2=q2}, and a repeated id keeps one entry.
                // An empty array or any other type enqueues nothing.
                if (!(obj instanceof ObjectUtil) && (obj instanceof OfflineQueueItem[])) {
                    OfflineQueueItem[] offlineQueueItemArr = (OfflineQueueItem[]) obj;
                    if (offlineQueueItemArr != null && offlineQueueItemArr.length > 0) {
                        HashMap hashMap = new HashMap();
                        for (OfflineQueueItem offlineQueueItem : offlineQueueItemArr) {
                            String key = offlineQueueItem.queueId;
                            hashMap.put(key, key);
                        }
                        ((OfflineFormViewModel) target).enqueueFormEntries(hashMap);
                    }
                }

                return;

            case 25: {
                ReportViewModel reportViewModel = (ReportViewModel) target;
                // Kind 25: null or ObjectUtil clears reportsA, a TaskItem[] is published on
                // reportsA, and any other type posts a fixed error text on reportsB.
                if (obj == null || (obj instanceof ObjectUtil)) {
                    reportViewModel.reportsA.setValue(null);
                } else if (obj instanceof TaskItem[]) {
                    reportViewModel.reportsA.setValue((TaskItem[]) obj);
                } else {
                    reportViewModel.reportsB.setValue("Data was not received");
                }

                return;
            }

            case 26: {
                SessionViewModel sessionViewModel = (SessionViewModel) target;
                // Kind 26 copies every key/value pair into sessionCache before flagging
                // sessionState TRUE, so observers of the flag see a filled cache; any other result
                // flags FALSE.
                if (obj instanceof KeyValue[]) {
                    KeyValue[] keyValue = (KeyValue[]) obj;
                    for (KeyValue kv : keyValue) {
                        sessionViewModel.sessionCache.put(kv.key, kv.value);
                    }
                    sessionViewModel.sessionState.setValue(Boolean.TRUE);
                } else {
                    sessionViewModel.sessionState.setValue(Boolean.FALSE);
                }
                return;
            }

            case 27: {
                StartupViewModel startupViewModel = (StartupViewModel) target;
                // Kind 27 logs a null or ObjectUtil result and publishes null on startupD; any
                // other result must be a HashMap.
                if (obj == null || (obj instanceof ObjectUtil)) {
                    ErrorLogger.logApplicationError(obj == null ? null : obj.toString());
                    startupViewModel.startupD.setValue(null);
                } else {
                    MutableLiveData startupD = startupViewModel.startupD;
                    if (startupD != null) {
                        startupD.setValue((HashMap) obj);
                    }
                }

                return;
            }

            // Any kind without its own case, kind 0 and kind 6 among them, treats target as an
            // EmptyViewModel and does nothing when emptyState is null.
            default: {
                EmptyViewModel emptyViewModel = (EmptyViewModel) target;
                if (emptyViewModel.emptyState != null) {
                    if (obj instanceof QueryResult) {
                        QueryResult queryResult = (QueryResult) obj;

                        // A QueryResult gives false when acceptedBy is empty or repeat is 1, and
                        // true otherwise; e.g. a non-empty acceptedBy with repeat 2 gives true.
                        if (queryResult.acceptedBy.isEmpty() || queryResult.repeat == 1) {
                            emptyViewModel.emptyState.setValue(new Boolean(false));
                        } else {
                            emptyViewModel.emptyState.setValue(new Boolean(true));
                        }

                    } else if (obj instanceof Boolean) {
                        emptyViewModel.emptyState.setValue((Boolean) obj);
                    } else {
                        emptyViewModel.emptyState.setValue(new Boolean(false));
                    }
                }
                return;
            }
        }

    }

    @Override
    public void onFailure(Throwable errorMessage) {
        // Same kind dispatch as onSuccess, turning the throwable into logged text, user-visible
        // text or a reset state.
        switch (kind) {
            case 13:
                return;

            case 16: {
                BarcodeFragment barcodeFragment = (BarcodeFragment) target;
                int defaultCode = BarcodeFragment.defaultCode;
                barcodeFragment.getClass();
                throw null;
            }
            // Kind 17 hides progress before showing the throwable's toString in an HTML message
            // sheet over the QR settings activity.
            case 17:
                ((QRSettingsActivity) ((ActivityHolder) target).activity).progressHelper.hide();
                new HtmlMessageFragment(errorMessage.toString()).showSheet((QRSettingsActivity) ((ActivityHolder) target).activity);

                return;
            case 18: {
                // Kind 18 logs the failure, shows it after a delay, and still moves on to the
                // pre-login configuration screens. getMessage is appended directly, so a null
                // message appears as the text null.
                String msg = "Unable to validate server url" + errorMessage.getMessage();
                ErrorLogger.logApplicationError(msg);

                new HtmlMessageFragment(msg).showDelayed((SplashActivity) target);

                navigateAfterLogin();

                return;
            }

            // Kind 21 still opens the sheet, with no map and hasData null, and hides the
            // action-menu helper, matching the success path.
            case 21: {
                ScreenHolder scrPresenterHolder = (ScreenHolder) target;

                ProcessListFragment processListFragment = new ProcessListFragment();
                processListFragment.processMap = null;
                processListFragment.hasData = null;

                processListFragment.show(((FragmentActivity) ((RelativeLayout) scrPresenterHolder.view).getContext()).getSupportFragmentManager(),
                        "ActivityInfoBottomSheetFragment");

                ((ActionMenuHelper) scrPresenterHolder.helper).hide();
                return;
            }
            case 22: {
                SimpleViewModel simpleViewModel = (SimpleViewModel) target;
                String dataValue;
                // An AppException's details text is preferred over getMessage wherever a failure
                // message is shown or logged.
                if (errorMessage instanceof AppException) {
                    dataValue = ((AppException) errorMessage).details;
                } else {
                    dataValue = errorMessage.getMessage();
                }
                simpleViewModel.simpleB.setValue(dataValue);

                return;
            }

            case 23: {
                LoadViewModel loadViewModel = (LoadViewModel) target;
                // Kind 23 logs the message and sets errorState FALSE, the same value onSuccess
                // uses for a null result.
                String msg2 = errorMessage.getMessage();
                ErrorLogger.logApplicationError(msg2);
                loadViewModel.errorState.setValue(Boolean.FALSE);

                return;
            }
            case 24: {
                // Kind 24 only logs, prefixed with addPendingEventCheck; no view-model state
                // changes.
                StringBuilder sb = new StringBuilder("addPendingEventCheck : ");
                sb.append(errorMessage.getMessage());
                ErrorLogger.logApplicationError(sb.toString());
                return;
            }
            case 25: {
                ReportViewModel reportViewModel = (ReportViewModel) target;
                String dataValue2;
                if (errorMessage instanceof AppException) {
                    dataValue2 = ((AppException) errorMessage).details;
                } else {
                    dataValue2 = errorMessage.getMessage();
                }
                reportViewModel.reportsB.setValue(dataValue2);
                return;
            }
            case 26: {
                SessionViewModel sessionViewModel = (SessionViewModel) target;
                // Kind 26 logs the failure and flags sessionState FALSE, the same flag a
                // non-KeyValue[] success produces.
                String msg3 = errorMessage instanceof AppException ? ((AppException) errorMessage).details : errorMessage.getMessage();
                ErrorLogger.logApplicationError(msg3);
                sessionViewModel.sessionState.setValue(Boolean.FALSE);

                return;
            }
            case 27: {
                StartupViewModel startupViewModel = (StartupViewModel) target;
                String dataValue3;
                if (errorMessage instanceof AppException) {
                    dataValue3 = ((AppException) errorMessage).details;
                } else {
                    dataValue3 = errorMessage.getMessage();
                }
                // Kind 27 reports errors on startupC, kept apart from the startupD data stream
                // that onSuccess fills.
                startupViewModel.startupC.setValue(dataValue3);
                return;
            }
            default: {
                // The default case logs the failure and, when emptyState exists, resets it to
                // false.
                StringBuilder sb2 = new StringBuilder("EULA Operation Failed: ");
                sb2.append((String) (errorMessage instanceof AppException ? ((AppException) errorMessage).details : errorMessage.getMessage()));

                ErrorLogger.logApplicationError(sb2.toString());
                MutableLiveData emptyState = ((EmptyViewModel) target).emptyState;
                if (emptyState != null) {
                    emptyState.setValue(new Boolean(false));
                }

                return;
            }

        }
    }


    /**
     * Needs a SplashActivity target. The manual configuration screen opens only when a QR config
     * exists and is disabled; a missing config or an enabled one both lead to the QR settings
     * screen.
     */
    public void navigateAfterLogin() {
        SplashActivity context;
        context = (SplashActivity) target;
        AppSettings item;
        item = AppSettings.getInstance(context);
        SessionToken role = item.qrConfig;
        if (role != null) {
            if (!role.isEnabled) {
                openActivityBeforeLogin(ManualConfigActivity.class);
                return;
            }
        }
        openActivityBeforeLogin(QRSettingsActivity.class);
    }

    /**
     * Launches cls with a fade transition and finishes the splash activity, so back navigation
     * does not return to it.
     */
    public void openActivityBeforeLogin(Class<?> cls) {
        Intent intent = new Intent(((SplashActivity) target).getBaseContext(), cls);
        // The beforeLogin extra is always true here.
        intent.putExtra("beforeLogin", true);
        ((SplashActivity) target).startActivity(intent);
        ((SplashActivity) target).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        ((SplashActivity) target).finish();
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        // With an AppsFragment target, submitted queries feed the list adapter's filter just as
        // typed changes do; a list without an adapter is left alone.
        AppListAdapter appai = (AppListAdapter) ((AppsFragment) target).appList.getAdapter();
        if (appai != null) {
            appai.filter.filter(str);
        }
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public void onResult(Object obj) {
        HttpResponse httpResponse = (HttpResponse) obj;
        // Needs an AuthenticationContext target. A null response, empty url or a status other than
        // 3 posts message 1 to its handler and returns without touching inProgress.
        if (httpResponse == null || TextUtils.isEmpty(httpResponse.url) || httpResponse.status != 3) {
            ((AuthenticationContext) target).handler.sendEmptyMessage(1);
            return;
        }
        String str = httpResponse.url;
        AuthenticationContext authenticationContext = (AuthenticationContext) target;
        String accountId = httpResponse.account.accountId;
        // Login is launched with the url and a fresh Date built from expiresAt's time, so the
        // callee gets its own Date; a null expiry stays null. inProgress is cleared only after the
        // launch.
        AuthenticationContext.launchLogin(authenticationContext, str, (httpResponse.expiresAt == null ? null : new Date(httpResponse.expiresAt.getTime())));
        AuthenticationContext.inProgress.set(false);

    }

    @Override
    public void onException(Exception e) {
        // An AuthException is first logged through AuthenticationContext; then only
        // AUTH_REFRESH_FAILED_PROMPT_NOT_ALLOWED posts message 1, and the power-optimization
        // network code only adds a log line.
        if (e instanceof AuthException) {
            AuthException authException = (AuthException) e;
            AuthErrorCode code = authException.code;
            AuthenticationContext.logHttpError((AuthenticationContext) target, authException);
            if (code == AuthErrorCode.AUTH_REFRESH_FAILED_PROMPT_NOT_ALLOWED) {
                ((AuthenticationContext) target).handler.sendEmptyMessage(1);
            } else if (code == AuthErrorCode.NO_NETWORK_CONNECTION_POWER_OPTIMIZATION) {
                ErrorLogger.logApplicationError("Device is in doze mode or the app is in standby mode");
            }
            AuthenticationContext.inProgress.set(false);
            return;
        }
        // Any other exception clears inProgress and then posts message 1.
        AuthenticationContext.inProgress.set(false);
        ((AuthenticationContext) target).handler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Throwable th) {
        // Needs AppSettings.instance already set. For most kinds, with no stored auth token the
        // error is handled like an ordinary failure via onFailure; with a token it only goes to
        // ErrorReporter.
        switch (this.kind) {
            case 13:
                if (!AppSettings.instance.authSettings.hasAuthToken()) {
                    onFailure(th);
                } else {
                    ErrorReporter.report(th);
                }

                return;
            case 16: {
                if (!AppSettings.instance.authSettings.hasAuthToken()) {
                    onFailure(th);
                } else {
                    ErrorReporter.report(th);
                }
                BarcodeFragment barcodeFragment = (BarcodeFragment) this.target;
                int defaultCode = BarcodeFragment.defaultCode;
                barcodeFragment.getClass();
                throw null;
            }
            case 17:
                if (!AppSettings.instance.authSettings.hasAuthToken()) {
                    onFailure(th);
                } else {
                    ErrorReporter.report(th);
                }

                return;
            case 18:
                // Kind 18 always routes to onFailure, whatever the token state, so the splash
                // screen always moves on.
                onFailure(th);
                return;
            // Kind 21 also hides the action-menu helper after either branch, so the loading state
            // clears even when the error is only reported.
            case 21:
                if (!AppSettings.instance.authSettings.hasAuthToken()) {
                    onFailure(th);
                } else {
                    ErrorReporter.report(th);
                }
                ((ActionMenuHelper) ((ScreenHolder) this.target).helper).hide();
                return;
            case 22:
                if (!AppSettings.instance.authSettings.hasAuthToken()) {
                    onFailure(th);
                } else {
                    ErrorReporter.report(th);
                }

                return;
            case 23:
                if (!AppSettings.instance.authSettings.hasAuthToken()) {
                    onFailure(th);
                } else {
                    ErrorReporter.report(th);
                }

                return;
            case 24:
                if (!AppSettings.instance.authSettings.hasAuthToken()) {
                    onFailure(th);
                } else {
                    ErrorReporter.report(th);
                }

                return;
            case 25:
                if (!AppSettings.instance.authSettings.hasAuthToken()) {
                    onFailure(th);
                } else {
                    ErrorReporter.report(th);
                }

                return;
            case 26:
                if (!AppSettings.instance.authSettings.hasAuthToken()) {
                    onFailure(th);
                } else {
                    ErrorReporter.report(th);
                }

                return;
            case 27:
                if (!AppSettings.instance.authSettings.hasAuthToken()) {
                    onFailure(th);
                } else {
                    ErrorReporter.report(th);
                }

                return;
            default:
                if (!AppSettings.instance.authSettings.hasAuthToken()) {
                    onFailure(th);
                } else {
                    ErrorReporter.report(th);
                }

        }
    }


    @Override
    public boolean onQueryTextChange(String str) {
        AppListAdapter appai = (AppListAdapter) ((AppsFragment) target).appList.getAdapter();
        if (appai != null) {
            appai.filter.filter(str);
        }
        return false;
    }

    @Override
    public boolean onNavigationRequested(MenuBuilder mb) {
        NavigationStack stack = (NavigationStack) target;
        // Needs a NavigationStack target. Requests for the stack's current menu are refused with
        // false. For any other menu, which must be a SubMenuBuilder, its item id becomes activeKey
        // before the delegate, if any, decides.
        if (mb == stack.currentMenu) {
            return false;
        }
        stack.activeKey = ((SubMenuBuilder) mb).getItem().getItemId();
        NavigationDelegate delegate = stack.delegate;
        return delegate != null ? delegate.onNavigationRequested(mb) : false;
    }

    /**
     * Needs a CustomHomePageActivity target; the action behaves like a back press.
     */
    @Override
    public void onAction() {
        ((CustomHomePageActivity) target).onBackPressed();

    }


    @Override
    public void scheduleDispatch(MenuBuilder menu, MenuItem group) {
        Handler handler = ((NavigationController) target).handler;
        BackStackEntry noEntry = null;
        // A null token removes every pending callback and message on the controller handler,
        // including tasks posted for other menus, before the lookup runs.
        handler.removeCallbacksAndMessages(null);
        int size = ((NavigationController) target).backStack.size();
        int index = 0;
        while (true) {
            // A menu not found in the back stack schedules nothing, although the handler has
            // already been cleared.
            if (index >= size) {
                index = -1;
                break;
            }
            if (menu == ((BackStackEntry) ((NavigationController) target).backStack.get(index)).menu) {
                break;
            }
            index++;
        }
        if (index == -1) {
            return;
        }
        // Step past the match to the following entry: with backStack [A, B, C] and menu B, index 1
        // matches and entry C at index 2 is passed on; if the match is the last entry, null is
        // passed.
        index++;
        // The entry following the matched menu, if any.
        BackStackEntry nextEntry = index < ((NavigationController) target).backStack.size()
                ? (BackStackEntry) ((NavigationController) target).backStack.get(index) : noEntry;
        DispatchTask task = new DispatchTask(this, nextEntry, group, menu, 0);


        // The task runs 200 ms later on the uptime clock and is posted with menu as its token, so
        // cancelPendingCallbacks can remove it by that menu.
        long uptimeMillis = SystemClock.uptimeMillis() + 200L;
        ((NavigationController) target).handler.postAtTime(task, menu, uptimeMillis);
    }

    /**
     * Removes only callbacks and messages posted with this menu as token, such as the delayed
     * DispatchTask from scheduleDispatch.
     */
    @Override
    public void cancelPendingCallbacks(MenuBuilder menu, MenuItem menuItem) {
        ((NavigationController) target).handler.removeCallbacksAndMessages(menu);
    }

    /**
     * Kind 6 keeps a FontCallback as target; onSuccess and onFailure send it to their default
     * case.
     */
    public MultiCallback(FontCallback target) {
        this.kind = 6;
        this.target = target;
    }


    /**
     * Kind 0 stores the application context, not the given context, so a passed activity is not
     * held by this instance.
     */
    public MultiCallback(Context context) {
        this.kind = 0;
        this.target = context.getApplicationContext();
    }

    /**
     * General constructor: the caller must pair kind with a target of the type that kind's
     * branches cast to, or the first callback throws ClassCastException.
     */
    public MultiCallback(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public boolean onClose() {
        // With a UserListActivity target, an existing adapter is emptied and detached, and the
        // list is hidden while the empty layout and container show; focus and query are cleared
        // either way.
        DetailAdapter listviewai2 = (DetailAdapter) ((UserListActivity) target).recyclerView.getAdapter();
        if (listviewai2 != null) {
            listviewai2.items = null;
            listviewai2.categories = null;
            ((UserListActivity) target).recyclerView.setAdapter(null);
            ((UserListActivity) target).recyclerView.setVisibility(View.GONE);
            ((UserListActivity) target).emptyLayout.setVisibility(View.VISIBLE);
            ((UserListActivity) target).listContainer.setVisibility(View.VISIBLE);
        }
        ((UserListActivity) target).searchView.clearFocus();
        ((UserListActivity) target).searchView.setQuery("", false);
        // Returning false lets the SearchView still run its own default close handling.
        return false;
    }

    @Override
    public int getWeight(Object obj) {
        // The font accessors cast obj to FontFileResourceEntry, so any other object throws
        // ClassCastException.
        FontFileResourceEntry listItem = (FontFileResourceEntry) obj;
        return listItem.getWeight();
    }

    @Override
    public boolean isItalic(Object obj) {
        FontFileResourceEntry listItem = (FontFileResourceEntry) obj;
        return listItem.isItalic();
    }

    /**
     * Kind 1 forwards to the drawer window's callback with feature id 0. Any other kind treats
     * target as the toolbar's listener, which must be a MultiCallback; a null listener returns false.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (this.kind) {
            case 1:
                DrawerHolder drawerHolder = (DrawerHolder) this.target;
                return drawerHolder.windowCallback.onMenuItemSelected(0, menuItem);
            default:
                OptionsDelegate navigationListener = (OptionsDelegate) this.target;

                return navigationListener != null ? ((MultiCallback) navigationListener).onOptionsItemSelected(menuItem) : false;

        }
    }
}

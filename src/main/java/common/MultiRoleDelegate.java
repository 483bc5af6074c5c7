package common;

import android.animation.Animator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewpager.widget.ViewPager;

import ap.bpm.ui.activity.ProcessIStartedActivity;
import ap.bpm.ui.activity.ProcessIWorkedActivity;
import ap.bpm.ui.activity.WebViewAuthActivity;
import ap.bpm.ui.fragments.MyTasksFragment;


import java.lang.ref.ReferenceQueue;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.appcompat.view.ActionMode;
import app.ui.adapter.AppViewHolder;
import app.ui.adapter.SelectableGroupAdapter;
import app.ui.adapter.SelectableItemHolder;
import app.ui.adapter.TaskListAdapter;
import app.auth.AppSettings;
import app.auth.AuthConfig;
import app.ui.callback.MultiCallback;
import androidx.core.view.MenuItemCompat;
import androidx.room.RoomDatabase;
import app.dialog.ProcessDetailFragment;
import app.dialog.TaskActionFragment;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import android.view.Menu;
import app.data2.IconLabel;
import app.data2.LocaleConfig;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import app.util.AppUtils;
import app.viewmodel.DashboardViewModel;
import app.viewmodel.MainViewModel;
import app.viewmodel.ProcessViewModel;
import app.viewmodel.QrConfigViewModel;
import app.viewmodel.StatusViewModel;
import api.workflow.ProcessInstance;
import api.workflow.TripleString;

// One object serving several roles; kind selects which role is active.
public final class MultiRoleDelegate implements OnApplyWindowInsetsListener, ActionMode.Callback, ResultCallback {
    public static MultiRoleDelegate instance;
    public Object primary;
    public Object secondary;
    /**
     * Every method casts primary and secondary without checking kind, so call only the methods
     * that match the role chosen by the constructor; otherwise a ClassCastException follows.
     */
    public int kind;

    /**
     * Kind 14 is the settings cache and kind 20 sets no fields. Kind 21 holds two synchronized
     * weak maps used by failPendingResults, and kind 26 holds a concurrent map and a reference
     * queue. Every other kind falls through to an observable holder plus registry.
     */
    public MultiRoleDelegate(int kind) {
        this.kind = kind;
        switch (kind) {
            case 14: {
                this.secondary = new HashMap();
                // instance is assigned only after this constructor returns, so the first
                // construction from getInstance passes this check; any later construction with
                // kind 14 throws.
                if (instance != null) {
                    throw new RuntimeException("Use getInstance() method to get the instance of this class.");
                }
                return;
            }
            case 20: {
                return;
            }
            case 21: {
                this.primary = Collections.synchronizedMap(new WeakHashMap());
                this.secondary = Collections.synchronizedMap(new WeakHashMap());
                return;
            }
            case 26: {
                this.primary = new ConcurrentHashMap<Object, Object>(16, 0.75f, 10);
                this.secondary = new ReferenceQueue();
                return;
            }
        }
    }

    public MultiRoleDelegate(Activity context) {
        this.kind = 0;
        this.primary = context;
    }

    /**
     * The int argument is ignored; the result is always kind 22, the same as the one-argument
     * form.
     */
    public MultiRoleDelegate(Object dao, int kind) {
        this(dao);
        this.kind = 22;
    }

    /**
     * The call resolves to the (int, Object, Object) overload, so s lands in primary, which
     * getName returns.
     */
    public MultiRoleDelegate(String s) {
        this(10, s, null);
        this.kind = 10;
    }

    public MultiRoleDelegate(CardView cardView) {
        this.kind = 2;
        this.secondary = cardView;
    }

    public MultiRoleDelegate(TextView textView) {
        this.kind = 1;
        // Fails at once on a null view instead of later. secondary stays null, so
        // getTextClassifier falls back to the system classifier.
        textView.getClass();
        this.primary = textView;
    }

    /**
     * Argument order here is secondary before primary, the reverse of the (int, Object, Object)
     * constructor. Swapping them silently puts each object in the wrong field.
     */
    public MultiRoleDelegate(Object secondary, Object primary, int kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    public MultiRoleDelegate(androidx.fragment.app.FragmentManager fragmentManager) {
        this.kind = 6;
        this.primary = new CopyOnWriteArrayList();
        this.secondary = fragmentManager;
    }

    public MultiRoleDelegate(ViewModelStoreOwner owner) {
        this.kind = 7;
        ViewModelStore store = owner.getViewModelStore();
        ViewModelProvider.Factory factory;
        if (owner instanceof androidx.lifecycle.HasDefaultViewModelProviderFactory) {
            factory = ((androidx.lifecycle.HasDefaultViewModelProviderFactory) owner).getDefaultViewModelProviderFactory();
        } else {
            // Owners without a factory of their own get the library's plain one.
            factory = new ViewModelProvider.NewInstanceFactory();
        }
        this.secondary = store;
        this.primary = factory;
    }

    public MultiRoleDelegate(ViewPager viewPager) {
        this.kind = 11;
        this.secondary = viewPager;
        // The rect is reused by each insets pass and holds the running minimum.
        this.primary = new Rect();
    }

    public MultiRoleDelegate(RoomDatabase databaseConnection) {
        this.kind = 9;
        // Membership is by reference, so two equal but distinct objects are both kept.
        this.primary = Collections.newSetFromMap(new IdentityHashMap());
        this.secondary = databaseConnection;
    }

    public MultiRoleDelegate(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    public MultiRoleDelegate(WebViewAuthActivity webViewAuthActivity) {
        this.kind = 13;
        this.secondary = null;
        this.primary = webViewAuthActivity;
    }

    public MultiRoleDelegate(Object object) {
        this.kind = 22;
        AppUtils.requireNonNullValue(object);
        this.secondary = object;
        // Collects "name=value" strings from addParam, which toString prints.
        this.primary = new ArrayList<>();
    }

    /**
     * Only the first call reads preferences, and its context is used only then; later calls return
     * the same object. Defaults: empty server and auth settings, timeout 60, locale "en-US".
     */
    public static MultiRoleDelegate getInstance(Context context) {
        if (instance == null) {
            MultiRoleDelegate delegate = instance = new MultiRoleDelegate(14);


            AppSettings appSettings = AppSettings.instance;
            delegate.primary = context.getSharedPreferences("ap.bpm.v3", 0);

            ((HashMap<String, Object>) instance.secondary).put("currentServer", ((SharedPreferences) instance.primary).getString("currentServer", ""));
            ((HashMap<String, Object>) instance.secondary).put("timeout", ((SharedPreferences) instance.primary).getInt("timeout", 60));
            Locale locale = AppUtils.parseLocale(((SharedPreferences) instance.primary).getString("locale", "en-US"));
            ((HashMap<String, Object>) instance.secondary).put("locale", locale);

            // The auth settings JSON is parsed once here and split into five cached entries.
            AuthConfig authConfig = AuthConfig.fromJson(((SharedPreferences) instance.primary).getString("authsettings", ""));
            ((HashMap<String, Object>) instance.secondary).put("domain", authConfig.domain);
            ((HashMap<String, Object>) instance.secondary).put("username", authConfig.username);
            ((HashMap<String, Object>) instance.secondary).put("authTokenJWT", authConfig.getCredential());
            ((HashMap<String, Object>) instance.secondary).put("authProvider", authConfig.authProvider);
            ((HashMap<String, Object>) instance.secondary).put("useJWT", authConfig.useJwt);

        }
        return instance;
    }

    public final <T extends androidx.lifecycle.ViewModel> T getViewModel(Class<T> modelClass) {
        // Keyed "androidx.lifecycle.ViewModelProvider.DefaultKey:" plus the canonical name, so
        // local and anonymous classes can't be view models. A stored model of another class under
        // that key is replaced.
        return new ViewModelProvider((ViewModelStore) this.secondary, (ViewModelProvider.Factory) this.primary).get(modelClass);
    }

    /**
     * The getters read instance.primary rather than this.primary, so getInstance must have run
     * first. A key is filled from preferences only when missing; once cached, this method never
     * re-reads the preference.
     */
    public final String getCurrentServer() {
        if ( ! ((HashMap<String, Object>) this.secondary).containsKey("currentServer")) {
            ((HashMap<String, Object>) this.secondary).put("currentServer", ((SharedPreferences) instance.primary).getString("currentServer", ""));
        }
        return (String) ((HashMap<String, Object>) this.secondary).get("currentServer");
    }

    public final String getAuthProvider() {
        if ( ! ((HashMap<String, Object>) this.secondary).containsKey("authProvider")) {
            AuthConfig authConfig = AuthConfig.fromJson(((SharedPreferences) instance.primary).getString("authsettings", ""));
            ((HashMap<String, Object>) this.secondary).put("authProvider", authConfig.authProvider);
        }
        return (String) ((HashMap<String, Object>) this.secondary).get("authProvider");
    }

    public final String getAuthTokenJwt() {
        if ( ! ((HashMap<String, Object>) this.secondary).containsKey("authTokenJWT")) {
            AuthConfig authConfig = AuthConfig.fromJson(((SharedPreferences) instance.primary).getString("authsettings", ""));
            ((HashMap<String, Object>) this.secondary).put("authTokenJWT", authConfig.getCredential());
        }
        return (String) ((HashMap<String, Object>) this.secondary).get("authTokenJWT");
    }

    public final String getDomain() {
        if ( ! ((HashMap<String, Object>) this.secondary).containsKey("domain")) {
            AuthConfig authConfig = AuthConfig.fromJson(((SharedPreferences) instance.primary).getString("authsettings", ""));
            ((HashMap<String, Object>) this.secondary).put("domain", authConfig.domain);
        }
        return (String) ((HashMap<String, Object>) this.secondary).get("domain");
    }

    public final boolean isUseJwt() {
        if ( ! ((HashMap<String, Object>) this.secondary).containsKey("useJWT")) {
            AuthConfig authConfig = AuthConfig.fromJson(((SharedPreferences) instance.primary).getString("authsettings", ""));
            ((HashMap<String, Object>) this.secondary).put("useJWT", authConfig.useJwt);
        }
        // Unboxing throws if the cached value is null.
        return (Boolean) ((HashMap<String, Object>) this.secondary).get("useJWT");
    }

    public final Locale getLocale() {
        if ( ! ((HashMap<String, Object>) this.secondary).containsKey("locale")) {
            Locale locale = AppUtils.parseLocale(((SharedPreferences) instance.primary).getString("locale", "en-US"));
            ((HashMap<String, Object>) this.secondary).put("locale", locale);
        }
        return (Locale) ((HashMap<String, Object>) this.secondary).get("locale");
    }

    public final boolean isPreventCornerOverlap() {
        return ((CardView) this.secondary).getPreventCornerOverlap();
    }

    public final TextClassifier getTextClassifier() {
        // A classifier set in secondary wins. Otherwise the system one is used, and NO_OP when the
        // service is unavailable.
        if (((TextClassifier) this.secondary) == null) {
            TextClassificationManager textClassificationManager = ((TextView) this.primary).getContext().getSystemService(TextClassificationManager.class);
            if (textClassificationManager != null) {
                return textClassificationManager.getTextClassifier();
            }
            return TextClassifier.NO_OP;
        }
        return (TextClassifier) this.secondary;
    }

    public final int getTimeout() {
        if ( ! ((HashMap<String, Object>) this.secondary).containsKey("timeout")) {
            int timeout = ((SharedPreferences) instance.primary).getInt("timeout", 60);
            ((HashMap<String, Object>) this.secondary).put("timeout", timeout);
        }
        // Unboxing throws if the cached value is null.
        return (Integer) ((HashMap<String, Object>) this.secondary).get("timeout");
    }

    public final String getUsername() {
        if ( ! ((HashMap<String, Object>) this.secondary).containsKey("username")) {
            AuthConfig authConfig = AuthConfig.fromJson(((SharedPreferences) instance.primary).getString("authsettings", ""));
            ((HashMap<String, Object>) this.secondary).put("username", authConfig.username);
        }
        return (String) ((HashMap<String, Object>) this.secondary).get("username");
    }

    public final void clearCache() {
        ((SparseIntArray) this.primary).clear();
    }

    @Override
    public final void onFailure(Throwable th) {
        switch (this.kind) {
            case 17: {
                // AppException carries its own details, which are logged instead of the generic
                // message.
                ErrorLogger.logServerError(th instanceof AppException ? ((AppException) th).details : th.getMessage());
                th.getStackTrace();
                QrConfigViewModel qrConfigViewModel = (QrConfigViewModel)this.secondary;
                androidx.lifecycle.MutableLiveData errorData = qrConfigViewModel.qrConfigError;
                if (errorData != null) {
                    errorData.postValue(Boolean.TRUE);
                }
                return;
            }
            case 18: {
                String message = th instanceof AppException ? ((AppException) th).details : th.getMessage();
                // The entry pairs this role's name with the failure text, so observers can tell
                // which request failed.
                AbstractMap.SimpleEntry entry = new AbstractMap.SimpleEntry((String) this.primary, message);
                ((StatusViewModel) this.secondary).statusError.setValue(entry);
                return;
            }
            default: {
                ErrorLogger.logServerError(th instanceof AppException ? ((AppException) th).details : th.getMessage());
                th.getStackTrace();
                ((DashboardViewModel) this.secondary).listStatus.setValue(null);
                return;
            }
        }
    }

    @Override
    public final void onSuccess(Object object) {
        switch (this.kind) {
            case 17: {
                // Only a Boolean true is success; anything else, including null, raises the error
                // flag.
                if (object instanceof Boolean && ((Boolean)object).booleanValue()) {
                    AppSettings appSettings = AppSettings.getInstance(((QrConfigViewModel) this.secondary).getApplication());
                    appSettings.currentServer = ((LocaleConfig) this.primary).tag;
                    // currentServer is set before the try, so it stays changed even when a later
                    // step throws and onFailure runs.
                    try {
                        appSettings.locale = ((LocaleConfig) this.primary).locale;
                        appSettings.enableLog = ((LocaleConfig) this.primary).enabled;
                        appSettings.enableAccessibility = ((LocaleConfig) this.primary).checked;
                        appSettings.offlineEnabled = ((LocaleConfig) this.primary).selected;
                        appSettings.manualOffline = ((LocaleConfig) this.primary).visible;
                        final AppSettings appSettings2 = AppSettings.instance;
                        // The QR state is reset before saving, so the saved settings never keep a
                        // consumed payload. apply() writes in the background.
                        appSettings2.qrConfig.success = false;
                        appSettings2.qrConfig.isEnabled = false;
                        appSettings2.qrConfig.configJSON = "";
                        SharedPreferences.Editor editor = appSettings2.prefs.edit();
                        AppSettings.saveToEditor(editor);
                        editor.apply();
                        final QrConfigViewModel qrConfigViewModel = (QrConfigViewModel) this.secondary;
                        androidx.lifecycle.MutableLiveData statusData = qrConfigViewModel.qrConfigStatus;
                        if (statusData != null) {
                            qrConfigViewModel.qrConfigStatus.setValue(((LocaleConfig) this.primary));
                        }
                    }
                    catch (Exception ex) {
                        this.onFailure(ex);
                    }
                } else {
                    QrConfigViewModel qrConfigViewModel = (QrConfigViewModel) this.secondary;
                    qrConfigViewModel.qrConfigError.postValue(Boolean.TRUE);
                }
                return;
            }
            case 18: {
                AbstractMap.SimpleEntry entry;
                androidx.lifecycle.MutableLiveData liveData;
                // null or an ObjectUtil means no value; an empty map is sent so observers still
                // get an entry for this name.
                if (object == null || object instanceof ObjectUtil) {
                    liveData = ((StatusViewModel)this.secondary).statusResult;
                    entry = new AbstractMap.SimpleEntry((String) this.primary, new HashMap());
                } else {
                    HashMap hashMap = (HashMap)object;
                    entry = new AbstractMap.SimpleEntry((String) this.primary, hashMap);
                    liveData = ((StatusViewModel)this.secondary).statusResult;
                }
                liveData.setValue(entry);
                return;
            }
            default: {
                final AbstractMap.SimpleEntry simpleEntry = new AbstractMap.SimpleEntry((String) this.primary, null);
                // A String reply is a server error: it is logged and the entry's value stays null.
                // Any other non-empty reply must be a TripleString[] or the cast throws.
                if (object != null && !(object instanceof ObjectUtil)) {
                    if (object instanceof String) {
                        ErrorLogger.logServerError((String) object);
                    } else {
                        simpleEntry.setValue((TripleString[]) object);
                    }
                }
                ((DashboardViewModel) this.secondary).listStatus.setValue(simpleEntry);
                break;
            }
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionModeHandle, Menu menuBuilder) {
        switch (this.kind) {
            // Kind 15 drives the task list adapter; every other kind drives the group adapter. The
            // holder that opened the mode becomes the first selection.
            case 15: {
                ((TaskListAdapter) this.secondary).selectionMode = true;
                ((TaskListAdapter) this.secondary).toggleItemSelection((AppViewHolder) this.primary);
                ((TaskListAdapter) this.secondary).notifyDataSetChanged();
                return true;
            }
        }
        ((SelectableGroupAdapter) this.secondary).selectionMode = true;
        ((SelectableGroupAdapter) this.secondary).toggleSelection((SelectableItemHolder) this.primary);
        ((SelectableGroupAdapter) this.secondary).notifyDataSetChanged();
        return true;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsCompat) {
        WindowInsets windowInsets = insetsCompat.toWindowInsets();
        // The view gets the insets first. Its result replaces insetsCompat only when it differs,
        // and consumed insets end the method unchanged.
        if (windowInsets != null) {
            WindowInsets windowInsets2 = view.onApplyWindowInsets(windowInsets);
            if (!windowInsets2.equals(windowInsets)) {
                insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(windowInsets2, view);
            }
        }
        if (insetsCompat.isConsumed()) {
            return insetsCompat;
        }
        Rect rect = (Rect) this.primary;
        rect.left = insetsCompat.getSystemWindowInsetLeft();
        rect.top = insetsCompat.getSystemWindowInsetTop();
        rect.right = insetsCompat.getSystemWindowInsetRight();
        rect.bottom = insetsCompat.getSystemWindowInsetBottom();
        int childCount = ((ViewPager)this.secondary).getChildCount();
        int index = 0;
        // Keep the smallest inset consumed by any child page.
        do {
            WindowInsetsCompat childInsets;
            if (index >= childCount) {
                return insetsCompat.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
            }
            childInsets = ViewCompat.dispatchApplyWindowInsets(((ViewPager)this.secondary).getChildAt(index), insetsCompat);
            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
            ++index;
        } while (true);
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionModeHandle, MenuItem menuItem) {
        switch (this.kind) {
            case 15: {
                // Select-all copies every id from the current results into selectedTags, so later
                // per-item checks see them all.
                if (menuItem.getItemId() == 2131362423) {
                    ((TaskListAdapter) this.secondary).selectAll = true;
                    ((TaskListAdapter) this.secondary).selectedTags.clear();
                    for (IconLabel item : ((TaskListAdapter) this.secondary).cachedItems) {
                        ((TaskListAdapter) this.secondary).selectedTags.add(item.icon.workItemId);
                    }
                    actionModeHandle.setTitle(((TaskListAdapter) this.secondary).cachedItems.size() + " item selected");
                    ((TaskListAdapter) this.secondary).notifyDataSetChanged();
                }
                if (menuItem.getItemId() == 2131362422) {
                    // The view model comes from the fragment's store, so the sheet shares the
                    // instance the screen already uses.
                    MainViewModel mainViewModel = (MainViewModel) new MultiRoleDelegate(((TaskListAdapter)this.secondary).fragment).getViewModel(MainViewModel.class);
                    androidx.fragment.app.DialogFragment sheet;
                    if (((TaskListAdapter) this.secondary).selectAll) {
                        sheet = new TaskActionFragment(mainViewModel, ((TaskListAdapter) this.secondary).cachedItems);
                    } else {
                        // Selected items keep the order of the result list, not the order they
                        // were picked.
                        ArrayList selected = new ArrayList();
                        for (IconLabel item : ((TaskListAdapter) this.secondary).cachedItems) {
                            if ( ! ((TaskListAdapter) this.secondary).selectedTags.contains(item.icon.workItemId)) continue;
                            selected.add(item);
                        }
                        sheet = new TaskActionFragment(mainViewModel, selected);
                    }
                    sheet.show(((androidx.fragment.app.FragmentActivity)((TaskListAdapter)this.secondary).context).getSupportFragmentManager(), "MyTaskBottomSheetFragment");
                }
                return true;
            }
            default: {
                if (menuItem.getItemId() == 2131362423) {
                    ((SelectableGroupAdapter) this.secondary).allSelected = true;
                    ((SelectableGroupAdapter) this.secondary).selectedTags.clear();
                    for (ProcessInstance processInstance : (ArrayList<ProcessInstance>) ((SelectableGroupAdapter) this.secondary).allItems) {
                        ((SelectableGroupAdapter) this.secondary).selectedTags.add(processInstance.procInstId);
                    }
                    actionModeHandle.setTitle(((SelectableGroupAdapter) this.secondary).selectedTags.size() + " item selected");
                    ((SelectableGroupAdapter) this.secondary).notifyDataSetChanged();
                }
                if (menuItem.getItemId() == 2131362422) {
                    ProcessViewModel processViewModel;
                    int displayMode = ((SelectableGroupAdapter)this.secondary).displayMode;
                    // Mode 0 and mode 1 take the model from their own activity; any other mode
                    // passes null to the sheet.
                    if (displayMode == 0) {
                        processViewModel = (ProcessViewModel) new MultiRoleDelegate((ViewModelStoreOwner) (ProcessIStartedActivity)((SelectableGroupAdapter)this.secondary).context).getViewModel(ProcessViewModel.class);
                    } else if (displayMode != 1) {
                        processViewModel = null;
                    } else {
                        processViewModel = (ProcessViewModel) new MultiRoleDelegate((ViewModelStoreOwner) (ProcessIWorkedActivity)((SelectableGroupAdapter)this.secondary).context).getViewModel(ProcessViewModel.class);
                    }
                    // Only mode 0 maps to 0; every other mode, including unknown ones, maps to 1.
                    int n = ((SelectableGroupAdapter)this.secondary).displayMode == 0 ? 0 : 1;
                    androidx.fragment.app.DialogFragment sheet;
                    if (((SelectableGroupAdapter) this.secondary).allSelected) {
                        sheet = new ProcessDetailFragment(n, processViewModel, ((SelectableGroupAdapter) this.secondary).allItems);
                    } else {
                        ArrayList selected = new ArrayList();
                        for (ProcessInstance processInstance : (ArrayList<ProcessInstance>) ((SelectableGroupAdapter) this.secondary).allItems) {
                            if ( ! ((SelectableGroupAdapter) this.secondary).selectedTags.contains(processInstance.procInstId)) continue;
                            selected.add(processInstance);
                        }
                        sheet = new ProcessDetailFragment(n, processViewModel, selected);
                    }
                    sheet.show(((androidx.fragment.app.FragmentActivity)((SelectableGroupAdapter)this.secondary).context).getSupportFragmentManager(), "ProcessesBottomSheetFragment");
                }
                return true;
            }
        }
    }

    @Override
    public final void onError(Throwable th) {
        switch (this.kind) {
            case 17: {
                // Authorized sessions report the error; otherwise it goes through onFailure for
                // this kind. All three kinds behave the same.
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(th);
                } else {
                    this.onFailure(th);
                }
                return;
            }
            case 18: {
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(th);
                } else {
                    this.onFailure(th);
                }
                return;
            }
            default: {
                if (AppSettings.instance.authSettings.hasAuthToken()) {
                    ErrorReporter.report(th);
                } else {
                    this.onFailure(th);
                }
                return;
            }
        }
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionModeHandle) {
        // Leaving the mode clears the selection and select-all state and then refreshes, so the
        // next mode starts empty.
        switch (this.kind) {
            case 15: {
                ((TaskListAdapter) this.secondary).selectionMode = false;
                ((TaskListAdapter) this.secondary).selectAll = false;
                ((TaskListAdapter) this.secondary).selectedTags.clear();
                ((TaskListAdapter) this.secondary).notifyDataSetChanged();
                return;
            }
            default: {
                ((SelectableGroupAdapter) this.secondary).selectionMode = false;
                ((SelectableGroupAdapter) this.secondary).allSelected = false;
                ((SelectableGroupAdapter) this.secondary).selectedTags.clear();
                ((SelectableGroupAdapter) this.secondary).notifyDataSetChanged();
            }
        }
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionModeHandle, Menu menuBuilder) {
        switch (this.kind) {
            case 15: {
                // The handle stays referenced from a static field until the next mode replaces it.
                MyTasksFragment.activeTask = actionModeHandle;
                actionModeHandle.getMenuInflater().inflate(2131623937, menuBuilder);
                // MenuItem tooltips exist only from API 26. The inflated menu must have at least
                // two items.
                if (Build.VERSION.SDK_INT >= 26) {
                    MenuItemCompat.setTooltipText(menuBuilder.getItem(0), ((TaskListAdapter) this.secondary).context.getString(2131952363));
                    MenuItemCompat.setTooltipText(menuBuilder.getItem(1), ((TaskListAdapter) this.secondary).context.getString(2131952237));
                }
                return true;
            }
        }
        if (((SelectableGroupAdapter) this.secondary).displayMode == 0) {
            ProcessIStartedActivity.pendingRequest = actionModeHandle;
        } else {
            ProcessIWorkedActivity.pendingRequest = actionModeHandle;
        }
        actionModeHandle.getMenuInflater().inflate(2131623937, menuBuilder);
        return true;
    }

    public final void addParam(Object name, String arg) {
        // Example: addParam(5, "count") adds "count=5". A null name becomes "null", and the
        // builder is sized exactly.
        String v = String.valueOf(name);
        ((List<String>) this.primary).add(new StringBuilder(v.length() + 1 + arg.length()).append(arg).append("=").append(v).toString());
    }

    @Override
    public final String toString() {
        // Only kind 22 gets the formatted form, e.g. "Foo{count=5, name=x}"; every other kind uses
        // Object.toString.
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 22:
        }
        StringBuilder sb = new StringBuilder(100);
        sb.append(((Object) this.secondary).getClass().getSimpleName());
        sb.append('{');
        int n = ((List) this.primary).size();
        for (int i = 0; i < n; ++i) {
            sb.append((String)((List) this.primary).get(i));
            if (i >= n - 1) continue;
            sb.append(", ");
        }
        sb.append('}');
        return sb.toString();
    }

}

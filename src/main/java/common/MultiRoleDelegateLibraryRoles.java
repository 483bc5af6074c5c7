/*
 * Each role keeps its state in just two fields, primary and secondary, and each method casts them
 * to the types its role needs, so whoever sets them must store the objects that method expects.
 * The roles cover forwarding fragment lifecycle dispatches, posting results to a Handler, card
 * padding, observer registration, a cached availability check, failing pending results, a flag
 * lookup, action bar queries, lazy client creation and binding SQLite arguments. The constructors
 * fill the fields for the observer role and for the availability cache; the other roles read
 * whatever values their caller stored.
 */
package common;

// Left out of the build (see README): the library roles that were merged into MultiRoleDelegate.
// The real libraries (fragment lifecycle dispatch, CardView, Play services availability and
// pending results, Phenotype flags, SQLite argument binding, the ActionBar drawer delegate) hold
// them; nothing in the app constructs these roles, and they reach the libraries' private state.
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import api.ApiClient;
import api.ApiStatusResult;
import availability.AvailabilityChecker;
import app.ui.callback.TimeSource;
import client.ClientSettings;
import data.FlagKey;
import database.qr.DatabaseCallback;
import drawable.IndicatorDrawable;
import events.ResultPoster;
import fonts.ResultEvent;
import fonts.ResultRunnable;
import listeners.ActionListener;
import observer.ItemObserver;
import observer.ObserverSource;
import observer.ValueObserver;
import pending.PendingCallback;
import query.AvailabilityQuery;
import registry.ObserverRegistry;
import sqlite.StatementBinder;
import state.FontCallback;
// The class as it stood before the roles were split:
// public final class MultiRoleDelegate implements AppDownloadClickListener, ActionListener, DatabaseCallback, OnApplyWindowInsetsListener, ObserverSource, ActionMode.Callback, ResultCallback, com.google.android.gms.internal.clearcut.g_2 {
final class MultiRoleDelegateLibraryRoles implements DatabaseCallback {
    /**
     * The first object a role works on: a listener list, live data, a SparseIntArray cache, a map
     * of pending results, an Animator, an Activity, ClientSettings or a name, depending on which
     * method uses it.
     */
    public Object primary;
    /**
     * The second object a role works on: a fragment manager, an observer registry, a Handler, a
     * CardView, an AvailabilityChecker, a callback map, a flag cache, a Looper or the array of
     * arguments to bind.
     */
    public Object secondary;
    public int kind;

    // The fall-through of MultiRoleDelegate(int kind) for the kinds of these roles.
    MultiRoleDelegateLibraryRoles(int kind) {
        // Both fields are filled before registerObserver runs, because that call casts primary to
        // live data and secondary to the registry.
        this.primary = new androidx.lifecycle.MutableLiveData();
        this.secondary = new ObserverRegistry();
        this.registerObserver(ObserverSource.INITIAL);
    }

    public MultiRoleDelegateLibraryRoles() {
        // primary starts as an empty SparseIntArray, the version-to-result cache that
        // resolveAvailability reads and fills.
        this.kind = 23;
        this.secondary = TimeSource.INSTANCE;
        this.primary = new SparseIntArray();
    }

    /**
     * secondary must hold the fragment manager and primary its CopyOnWriteArrayList of listeners;
     * the other dispatch methods below read the same two fields.
     */
    public final void dispatchStart(boolean recursive) {
        androidx.fragment.app.FragmentManager fragmentManager = (androidx.fragment.app.FragmentManager) this.secondary;
        Context context = fragmentManager.p.g;
        androidx.fragment.app.Fragment parent = fragmentManager.r;
        // When the manager's r field is set, the same dispatch is forwarded through that
        // fragment's l().m, always with true whatever the argument was, before primary's listeners
        // are looked at.
        if (parent != null) {
            parent.l().m.dispatchStart(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            ErrorReporter.checkListener(iterator.next());
            throw null;
        }
    }

    /**
     * Same steps as dispatchStart, without reading the context from the manager.
     */
    public final void dispatchResume(boolean recursive) {
        androidx.fragment.app.Fragment parent = ((androidx.fragment.app.FragmentManager) this.secondary).r;
        if (parent != null) {
            parent.l().m.dispatchResume(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            ErrorReporter.checkListener(iterator.next());
            throw null;
        }
    }

    public final void dispatchPause(boolean recursive) {
        androidx.fragment.app.Fragment parent = ((androidx.fragment.app.FragmentManager) this.secondary).r;
        if (parent != null) {
            parent.l().m.dispatchPause(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            ErrorReporter.checkListener(iterator.next());
            throw null;
        }
    }

    public final void dispatchStop(boolean recursive) {
        androidx.fragment.app.Fragment parent = ((androidx.fragment.app.FragmentManager) this.secondary).r;
        if (parent != null) {
            parent.l().m.dispatchStop(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            ErrorReporter.checkListener(iterator.next());
            throw null;
        }
    }

    /**
     * The dispatch methods from here to dispatchDetach all follow the dispatchResume pattern,
     * differing only in the dispatch they forward.
     */
    public final void dispatchDestroyView(boolean recursive) {
        androidx.fragment.app.Fragment parent = ((androidx.fragment.app.FragmentManager) this.secondary).r;
        if (parent != null) {
            parent.l().m.dispatchDestroyView(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            ErrorReporter.checkListener(iterator.next());
            throw null;
        }
    }

    public final void dispatchDestroy(boolean recursive) {
        androidx.fragment.app.Fragment parent = ((androidx.fragment.app.FragmentManager) this.secondary).r;
        if (parent != null) {
            parent.l().m.dispatchDestroy(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            ErrorReporter.checkListener(iterator.next());
            throw null;
        }
    }

    public final void dispatchCreate(boolean recursive) {
        androidx.fragment.app.Fragment parent = ((androidx.fragment.app.FragmentManager) this.secondary).r;
        if (parent != null) {
            parent.l().m.dispatchCreate(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            ErrorReporter.checkListener(iterator.next());
            throw null;
        }
    }

    public final void dispatchActivityCreated(boolean recursive) {
        androidx.fragment.app.Fragment parent = ((androidx.fragment.app.FragmentManager) this.secondary).r;
        if (parent != null) {
            parent.l().m.dispatchActivityCreated(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            ErrorReporter.checkListener(iterator.next());
            throw null;
        }
    }

    public final void dispatchHide(boolean recursive) {
        androidx.fragment.app.Fragment parent = ((androidx.fragment.app.FragmentManager) this.secondary).r;
        if (parent != null) {
            parent.l().m.dispatchHide(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            ErrorReporter.checkListener(iterator.next());
            throw null;
        }
    }

    public final void dispatchShow(boolean recursive) {
        androidx.fragment.app.FragmentManager fragmentManager = (androidx.fragment.app.FragmentManager) this.secondary;
        Context context = fragmentManager.p.g;
        androidx.fragment.app.Fragment parent = fragmentManager.r;
        if (parent != null) {
            parent.l().m.dispatchShow(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            ErrorReporter.checkListener(iterator.next());
            throw null;
        }
    }

    public final void dispatchPrimaryNavigationChanged(boolean recursive) {
        androidx.fragment.app.Fragment parent = ((androidx.fragment.app.FragmentManager) this.secondary).r;
        if (parent != null) {
            parent.l().m.dispatchPrimaryNavigationChanged(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            ErrorReporter.checkListener(iterator.next());
            throw null;
        }
    }

    public final void dispatchViewCreated(boolean recursive) {
        androidx.fragment.app.Fragment parent = ((androidx.fragment.app.FragmentManager) this.secondary).r;
        if (parent != null) {
            parent.l().m.dispatchViewCreated(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            ErrorReporter.checkListener(iterator.next());
            throw null;
        }
    }

    public final void dispatchSaveState(boolean recursive) {
        androidx.fragment.app.Fragment parent = ((androidx.fragment.app.FragmentManager) this.secondary).r;
        if (parent != null) {
            parent.l().m.dispatchSaveState(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            ErrorReporter.checkListener(iterator.next());
            throw null;
        }
    }

    public final void dispatchDetach(boolean recursive) {
        androidx.fragment.app.Fragment parent = ((androidx.fragment.app.FragmentManager) this.secondary).r;
        if (parent != null) {
            parent.l().m.dispatchDetach(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            ErrorReporter.checkListener(iterator.next());
            throw null;
        }
    }
    /**
     * Code 0 marks success: the result is posted as a ResultRunnable of kind 0. Any other code is
     * posted as a ResultPoster of kind 4 that carries the code. Either way the callback in primary
     * runs on the thread of the Handler in secondary, not on the caller's.
     */
    public final void postResult(ResultEvent resultEvent) {
        if (resultEvent.code == 0) {
            MultiCallback multiCallback = (MultiCallback)this.primary;
            ((Handler)this.secondary).post(new ResultRunnable(this, multiCallback, resultEvent.result, 0));
        } else {
            MultiCallback multiCallback = (MultiCallback)this.primary;
            ((Handler)this.secondary).post(new ResultPoster(this, multiCallback, resultEvent.code, 4));
        }
    }

    /**
     * The requested padding is stored in h. Each side then reaches CardView.a with the matching
     * side of g added, so a left of 4 with g.left of 2 passes 6.
     */
    public final void setCardPadding(int left, int top, int right, int bottom) {
        ((CardView) this.secondary).h.set(left, top, right, bottom);
        CardView.a((CardView) this.secondary, left + ((CardView)this.secondary).g.left, top + ((CardView)this.secondary).g.top, right + ((CardView)this.secondary).g.right, bottom + ((CardView)this.secondary).g.bottom);
    }

    /**
     * The callback always goes to the live data through j. An ItemObserver is also set on the
     * registry, and a ValueObserver's error is set on the registry as its exception; any other
     * type reaches only the live data.
     */
    public final void registerObserver(FontCallback fontCallback) {
        ((androidx.lifecycle.MutableLiveData) this.primary).j(fontCallback);
        if (fontCallback instanceof ItemObserver) {
            ((ObserverRegistry) this.secondary).set((ItemObserver) fontCallback);
        } else if (fontCallback instanceof ValueObserver) {
            ValueObserver valueObserver = (ValueObserver) fontCallback;
            ((ObserverRegistry) this.secondary).setException(valueObserver.error);
        }
    }

    /**
     * Both arguments are checked for null before any lookup. In the cache, -1 marks a version with
     * no stored result.
     */
    public final int resolveAvailability(Context context, AvailabilityQuery availabilityQuery) {
        AppUtils.requireNonNullValue(context);
        AppUtils.requireNonNullValue(availabilityQuery);
        int version = availabilityQuery.getVersion();
        int result = ((SparseIntArray) this.primary).get(version, -1);
        // A cached answer for this exact version returns at once, without calling the checker.
        if (result != -1) {
            return result;
        }
        // A newer version already known as available counts as available.
        for (int index = 0; index < ((SparseIntArray) this.primary).size(); index++) {
            // Example: the cache holds {12000: 0} and 11000 is asked. There is no entry for 11000,
            // but 12000 is higher and maps to 0, so the result is 0. Asked for 13000 instead, no
            // higher key exists and the checker decides.
            int key = ((SparseIntArray) this.primary).keyAt(index);
            if (key > version && ((SparseIntArray) this.primary).get(key) == 0) {
                result = 0;
                break;
            }
        }
        // The checker runs only when neither an exact entry nor a higher available version was
        // found.
        if (result == -1) {
            result = ((AvailabilityChecker) this.secondary).check(context, version);
        }
        ((SparseIntArray) this.primary).put(version, result);
        // Every answer, the checker's included, is stored, so the next call for this version
        // returns at the first lookup.
        return result;
    }

    /**
     * Each map is copied while its own lock is held, and the copies are then walked without any
     * lock, so the fail calls run outside both locks. A fail that changes the maps does not
     * disturb the loops.
     */
    public final void failPendingResults(boolean force, Status status) {
        HashMap results;
        synchronized ((Map) this.primary) {
            results = new HashMap<>((Map) this.primary);
        }
        HashMap callbacks;
        synchronized ((Map) this.secondary) {
            callbacks = new HashMap<>((Map) this.secondary);
        }
        for (Map.Entry entry : (Set<Map.Entry>) results.entrySet()) {
            // Without force, only entries whose value is true are failed; with force, every entry
            // is.
            if (!force && !(Boolean) entry.getValue()) continue;
            ((BasePendingResult) entry.getKey()).o0(status);
        }
        for (Map.Entry entry : (Set<Map.Entry>) callbacks.entrySet()) {
            if (!force && !(Boolean) entry.getValue()) continue;
            ((PendingCallback) entry.getKey()).fail(new ApiStatusResult(status));
        }
    }

    /**
     * On an Animator, end jumps the animation to its end values and notifies its listeners,
     * instead of stopping it where it stands.
     */
    public final void stopAnimation() {
        ((Animator) this.primary).end();
    }

    public final Object f() {
        com.google.android.gms.internal.clearcut.c_2 flagSource = (com.google.android.gms.internal.clearcut.c_2) this.primary;
        com.google.android.gms.internal.clearcut.b_2 flagCache = (com.google.android.gms.internal.clearcut.b_2) this.secondary;
        // getClass here throws a NullPointerException at once when secondary is null.
        flagCache.getClass();
        Map map;
        // When c_2.g() holds and the debug flag named here is true, the map from a() is used on
        // every call without being stored, so each call reads afresh.
        if (com.google.android.gms.internal.clearcut.c_2.g()
                && (Boolean) com.google.android.gms.internal.clearcut.c_2.c(new FlagKey("gms:phenotype:phenotype_flag:debug_disable_caching"))) {
            map = flagCache.a();
        } else {
            map = flagCache.e;
        }
        // Otherwise field e is reused. When it is still null, it is filled under the lock in d and
        // checked again inside, so two threads cannot both fill it.
        if (map == null) {
            Object lock = flagCache.d;
            synchronized (lock) {
                map = flagCache.e;
                if (map == null) {
                    HashMap loaded = flagCache.a();
                    map = loaded;
                    flagCache.e = loaded;
                }
            }
        }
        // A missing map counts as empty, so both a missing map and a missing key yield null.
        return (String) (map == null ? Collections.emptyMap() : map).get(flagSource.b);
    }

    /**
     * Without an action bar the call does nothing.
     */
    public final void setHomeActionContentDescription(int n) {
        ActionBar actionBar = ((Activity)this.primary).getActionBar();
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(n);
        }
    }

    /**
     * With no action bar, the activity itself serves as the context.
     */
    public final Context getThemedContext() {
        ActionBar actionBar = ((Activity)this.primary).getActionBar();
        if (actionBar != null) {
            return actionBar.getThemedContext();
        }
        return (Activity)this.primary;
    }

    /**
     * The indicator and the description are set together, and only when the activity has an action
     * bar.
     */
    public final void setHomeAsUpIndicator(IndicatorDrawable indicatorDrawable, int n) {
        ActionBar actionBar = ((Activity)this.primary).getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(indicatorDrawable);
            actionBar.setHomeActionContentDescription(n);
        }
    }

    public final Drawable getHomeAsUpIndicator() {
        // One drawable attribute is read from the themed context. The TypedArray is recycled right
        // after, as the platform requires of obtained arrays.
        TypedArray typedArray = this.getThemedContext().obtainStyledAttributes(null, new int[]{16843531}, 16843470, 0);
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        return drawable;
    }

    public final boolean isHomeAsUpEnabled() {
        ActionBar actionBar = ((Activity)this.primary).getActionBar();
        // True only when there is an action bar and bit 4 of its display options is set.
        boolean enabled = actionBar != null && (actionBar.getDisplayOptions() & 4) != 0;
        return enabled;
    }

    @Override
    public final String getName() {
        return (String)this.primary;
    }

    /**
     * Missing settings default to ClientSettings(8, null) and a missing looper to the main looper.
     * Both defaults are stored, so later calls build clients from the same pair.
     */
    public final ApiClient createClient() {
        if ((ClientSettings) this.primary == null) {
            this.primary = new ClientSettings(8, null);
        }
        if (((Looper)this.secondary) == null) {
            this.secondary = Looper.getMainLooper();
        }
        return new ApiClient((ClientSettings)this.primary, (Looper)this.secondary);
    }

    /**
     * secondary holds the statement's arguments. A null array binds nothing, and the array's order
     * gives the bind order.
     */
    @Override
    public final void onCreate(StatementBinder statementBinder) {
        Object[] objectArray = (Object[]) this.secondary;
        if (objectArray != null) {
            int count = objectArray.length;
            int index = 0;
            int position = 0;
            // Bind arguments with 1-based indices.
            while (position < count) {
                Object object = objectArray[position];
                // SQLite indices start at 1, so the element at position 0 is bound at index 1.
                index = position + 1;
                if (object == null) {
                    statementBinder.bindNull(index);
                } else if (object instanceof byte[]) {
                    statementBinder.bindBlob((byte[]) object, index);
                } else if (object instanceof Float) {
                    // A Float is widened and bound as a double.
                    statementBinder.bindDouble(index, ((Float)object).floatValue());
                } else if (object instanceof Double) {
                    statementBinder.bindDouble(index, (Double)object);
                } else if (object instanceof Long) {
                    statementBinder.bindLong(index, (Long)object);
                } else if (object instanceof Integer) {
                    // Integer, Short and Byte are all widened and bound as long.
                    statementBinder.bindLong(index, (Integer)object);
                } else if (object instanceof Short) {
                    statementBinder.bindLong(index, (Short)object);
                } else if (object instanceof Byte) {
                    statementBinder.bindLong(index, (Byte)object);
                } else if (object instanceof String) {
                    statementBinder.bindString(index, (String)object);
                } else if (object instanceof Boolean) {
                    // A Boolean is stored as the long 1 or 0.
                    boolean flag = (Boolean)object;
                    statementBinder.bindLong(index, flag ? 1 : 0);
                } else {
                    // An unsupported type stops binding here. The message names the value and its
                    // 1-based index, and the arguments before it stay bound.
                    throw new IllegalArgumentException("Cannot bind " + object + " at index " + index + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                }
                ++position;
            }
        }
    }
}

/*
 * Builds telemetry log events for the fixed "VISION" log source. The constructor reads the app's
 * package name and version code once and stores fixed collaborators. newEvent copies those values
 * into a fresh LogEventBuilder, fills a b1_2 event with empty defaults, then stamps it with
 * wall-clock time, elapsed realtime, the timezone offset and whether the user was still locked.
 * The static client is built once at class load and is shared by every instance.
 */
package telemetry;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.os.UserManager;
import android.util.Log;

import com.google.android.gms.internal.clearcut.M0_2;
import com.google.android.gms.internal.clearcut.T0_2;
import com.google.android.gms.internal.clearcut.b1_2;
import com.google.android.gms.internal.clearcut.c1_2;
import com.google.android.gms.internal.clearcut.h1_2;
import com.google.android.gms.internal.clearcut.n0_2;

import client.LogEventBuilder;

import app.compat.util.CompatHelper;

import common.AppContext;

import time.Clock;
import time.DefaultClock;

import java.util.TimeZone;

public final class ClearcutEventLogger {

    public final String packageName;

    public final int versionCode;

    public int logSourceId;

    public final String logSourceName;
    public final String accountName;

    public final n0_2 storage;

    public final Clock clock;

    public final T0_2 qosTier;

    public final ErrorHandler deviceInfo;

    public final Context context;

    /**
     * Assigned in the static initializer, so it exists before any constructor runs.
     */
    public static final AppContext client;

    static {
        CompatHelper compatHelper = new CompatHelper();
        AppDownloadClickListener clickListener = new AppDownloadClickListener(0);
        client = new AppContext(clickListener, compatHelper);
    }

    public ClearcutEventLogger(Context context) {
        n0_2 storageClient = new n0_2(context);
        Clock clock = DefaultClock.INSTANCE;
        T0_2 qosTier = T0_2.DEFAULT;
        ErrorHandler deviceInfo = new h1_2(context);
        this.logSourceId = -1;
        this.context = context;
        this.packageName = context.getPackageName();
        int versionCode;
        try {
            // Looks up the app's own package, so the lookup is expected to succeed.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails anyway, it is logged as a wtf and the version code falls back to
            // 0 instead of aborting construction.
            Log.wtf("ClearcutLogger", "This can't happen.", e);
            versionCode = 0;
        }
        this.versionCode = versionCode;
        int logSourceId = -1;
        this.logSourceId = logSourceId;
        String logSourceName = "VISION";
        this.logSourceName = logSourceName;
        this.accountName = null;
        this.storage = storageClient;
        this.clock = clock;
        this.qosTier = qosTier;
        this.deviceInfo = deviceInfo;
    }

    /**
     * The given bytes become the event's k field. The returned builder has logged set to false and
     * a null callback.
     */
    public final LogEventBuilder newEvent(byte[] bytes) {
        LogEventBuilder builder = new LogEventBuilder();

        builder.logger = this;
        builder.logSourceId = this.logSourceId;
        builder.logSourceName = this.logSourceName;
        builder.accountName = this.accountName;
        builder.accountType = null;
        builder.qosTier = this.qosTier;
        builder.experimentIds = null;
        builder.experimentTokens = null;
        builder.testCodes = null;
        builder.extraTokens = null;
        builder.extraIds = null;
        builder.enabled = true;

        b1_2 event = new b1_2();

        event.e = 0L;
        event.f = 0L;
        event.g = 0;
        // Double-checked lazy creation of a shared empty c1_2 array under the M0_2.a lock, so
        // threads racing on the first call still end up with a single array.
        if (c1_2.e == null) {
            synchronized (M0_2.a) {
                if (c1_2.e == null) {
                    c1_2.e = new c1_2[0];
                }
            }
        }
        event.h = c1_2.e;
        byte[] defaultBytes = com.google.android.gms.internal.clearcut.a_2.e;
        event.i = defaultBytes;
        event.j = null;
        event.k = defaultBytes;
        event.l = "";
        event.m = "";
        event.n = "";
        event.o = 180000L;
        event.p = defaultBytes;
        event.q = "";
        event.r = com.google.android.gms.internal.clearcut.a_2.d;
        event.s = null;
        event.t = false;
        builder.event = event;
        builder.logged = false;
        builder.accountName = this.accountName;
        builder.accountType = null;

        // Flag events logged while the user is still locked; a missing UserManager counts as unlocked
        boolean userUnlocked = com.google.android.gms.internal.clearcut.a_2.b;
        if (!userUnlocked) {
            UserManager userManager = com.google.android.gms.internal.clearcut.a_2.a;
            if (userManager == null) {
                // Locks on the a_2 class so only one thread fetches the UserManager. If the
                // service is missing, a_2.b is set to true so later calls skip the lookup.
                synchronized (com.google.android.gms.internal.clearcut.a_2.class) {
                    userManager = com.google.android.gms.internal.clearcut.a_2.a;
                    if (userManager == null) {
                        userManager = this.context.getSystemService(UserManager.class);
                        com.google.android.gms.internal.clearcut.a_2.a = userManager;
                        if (userManager == null) {
                            com.google.android.gms.internal.clearcut.a_2.b = true;
                        }
                    }
                }
            }
            if (userManager == null) {
                userUnlocked = true;
            } else {
                userUnlocked = userManager.isUserUnlocked();
                // Caches the unlocked state. Once it is true, the UserManager reference is dropped
                // and every later event skips this check through the a_2.b shortcut.
                com.google.android.gms.internal.clearcut.a_2.b = userUnlocked;
                if (userUnlocked) {
                    com.google.android.gms.internal.clearcut.a_2.a = null;
                }
            }
        }
        ((b1_2) builder.event).t = !userUnlocked;
        ((b1_2) builder.event).e = System.currentTimeMillis();
        ((b1_2) builder.event).f = SystemClock.elapsedRealtime();
        b1_2 timedEvent = (b1_2) builder.event;

        // getOffset returns milliseconds, so dividing by 1000 gives seconds; for example, UTC+5:30
        // gives 19800000 ms, which becomes 19800. This overwrites the 180000 default set earlier.
        timedEvent.o = TimeZone.getDefault().getOffset(((b1_2) builder.event).e) / 1000;
        ((b1_2) builder.event).k = bytes;
        builder.callback = null;

        return builder;
    }
}

package fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import app.auth.core.FontRequest;

import collection.PendingMap;
import collection.TypefaceCache;

import graphics.TypefaceBuilder;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import provider.FontFamilyResult;

/**
 * Internal utility class to load fonts asynchronously.
 */
public abstract class TypefaceLoader {

    /** A cache that provides loaded result cache. */
    public static final TypefaceCache cache = new TypefaceCache(16);

    /** A sequential executor for loading font requests. */
    public static final ThreadPoolExecutor executor;
    /**
     * Guards every read and removal on pending.
     */
    public static final Object lock;

    /** Keeps track of pending requests that are loading. */
    public static final PendingMap pending;

    static {

        // The executor that will be used to load fonts.
        executor =
                new ThreadPoolExecutor(
                        0, // No core thread to keep the pool small.
                        1,
                        10000,
                        TimeUnit.MILLISECONDS,
                        new LinkedBlockingDeque<Runnable>(),
                        new NamedThreadFactory()); //'fonts-androidx'
        // Zero core threads plus an unbounded queue keep the pool at one worker, so requests run
        // strictly in order; that worker exits after 10000 ms idle.
        executor.allowCoreThreadTimeOut(true); // Terminate threads when they are idle.

        // The map to keep requests that are loading.
        lock = new Object();
        pending = new PendingMap();
    }

    /**
     * Returns a cached typeface at once. Otherwise it queries the provider and maps failures to
     * codes: -1 when the provider package is not found, -2 when the status is 1, -3 for any other
     * status or a failed build, and 1 when no files come back. Only successes are cached, so a
     * failed name is queried again next time.
     */
    public static ResultEvent load(String name, Context context, FontRequest request, int style) {
        Typeface cachedTypeface = (Typeface) cache.get(name);
        if (cachedTypeface != null) {
            return new ResultEvent(cachedTypeface);
        }

        int resultCode;
        int statusCode;
        FontFileEntry[] fileEntries;
        Typeface typeface;
        FontFamilyResult familyResult;
        try {
            familyResult = FontProvider.query(context, request);
        } catch (PackageManager.NameNotFoundException e) {
            return new ResultEvent(-1);
        }

        statusCode = familyResult.statusCode;
        if (statusCode != 0) {
            resultCode = statusCode == 1 ? -2 : -3;
        } else {
            fileEntries = (FontFileEntry[]) familyResult.entries;
            if (fileEntries == null || fileEntries.length == 0) {
                resultCode = 1;
            } else {
                // The first entry with a non-zero result code decides the outcome.
                resultCode = 0;
                for (FontFileEntry entry : fileEntries) {
                    if (entry.resultCode != 0) {
                        // Example: entries with codes 0, 2, -5 give 2, while 0, -5, 2 give -3,
                        // because the first non-zero code wins and every negative becomes -3.
                        resultCode = entry.resultCode < 0 ? -3 : entry.resultCode;
                        break;
                    }
                }
            }
        }

        if (resultCode != 0) {
            return new ResultEvent(resultCode);
        }

        // Get the fonts that we need to download.
        fileEntries = (FontFileEntry[]) familyResult.entries;
        typeface = TypefaceBuilder.impl.create(context, fileEntries, style);
        if (typeface == null) {
            return new ResultEvent(-3);
        }

        cache.put(name, typeface);
        return new ResultEvent(typeface);
    }
}

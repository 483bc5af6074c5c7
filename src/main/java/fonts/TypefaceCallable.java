/*
 * Callable that wraps a font load so it can be submitted to an executor. Every branch of call runs
 * TypefaceLoader.load with the stored name, context, request and style, so type does not change
 * the result. load returns a cached typeface for the name when there is one. Otherwise it queries
 * the provider, maps failures to a nonzero ResultEvent code, and caches and returns the built
 * typeface.
 */
package fonts;

import android.content.Context;

import app.auth.core.FontRequest;

import java.util.concurrent.Callable;

public final class TypefaceCallable implements Callable<ResultEvent> {
    public final int type;
    public final Context context;
    public final int style;
    public final FontRequest request;
    public final String fontName;

    /**
     * The parameter order differs from the field order; callers must pass the name first and the
     * type last.
     */
    public TypefaceCallable(String fontName, Context context, FontRequest request, int style, int type) {
        this.type = type;
        this.fontName = fontName;
        this.context = context;
        this.request = request;
        this.style = style;
    }

    @Override
    public final ResultEvent call() {
        FontRequest request = this.request;
        int style = this.style;
        String fontName = this.fontName;
        Context context = this.context;
        // The nested switches on type all end in the same call.
        switch (this.type) {
            case 0:
                switch (this.type) {
                    case 0:
                        return TypefaceLoader.load(fontName, context, request, style);
                    default:
                        return TypefaceLoader.load(fontName, context, request, style);
                }
            default:
                switch (this.type) {
                    case 0:
                        return TypefaceLoader.load(fontName, context, request, style);
                    default:
                        return TypefaceLoader.load(fontName, context, request, style);
                }
        }
    }
}

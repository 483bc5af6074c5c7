package app.auth.core;

// Left out of the build (see README): library roles that were merged into AuthDataHolder, the
// directory sign-in library's authentication dialog and AppCompat's drawable tinting (with
// ResourceTintManager). They reach those libraries' internals under made-up names; nothing in the
// app calls them, and the sign-in library itself is a stand-in (stubs/adal) that shows no dialog.
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

final class AuthDataHolderLibraryRoles {
    public int kind;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    /**
     * handler may be null; cancelDialog checks for it before posting.
     */
    public AuthDataHolder(Handler handler, Context context, D2.e_2 host, D2.s_2 request) {
        this.kind = 4;
        this.fourth = handler;
        this.first = context;
        this.second = host;
        this.third = request;
    }

    /**
     * A null intent means no result data: a new Intent is made and code 2001 is sent. A caller's
     * intent is sent with 2002. Both carry the request id under request code 1001.
     */
    public static void cancelDialog(AuthDataHolder holder, Intent intent) {
        D2.S_2.f("AuthenticationDialog", "Cancelling dialog", "");
        int resultCode;
        if (intent == null) {
            intent = new Intent();
            resultCode = 2001;
        } else {
            resultCode = 2002;
        }
        intent.putExtra("com.microsoft.aad.adal:RequestId", ((D2.s_2) holder.third).e);
        ((D2.e_2) holder.second).f(1001, resultCode, intent);
        Handler handler = (Handler) holder.fourth;
        // The follow-up task is posted only when a handler was supplied.
        if (handler != null) {
            handler.post(new D2.q_2(1, holder));
        }
    }

    public static void applyColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
        if (DrawableUtils.canSafelyMutateDrawable(drawable)) {
            // mutate() gives this drawable its own state, so the filter does not reach other
            // drawables loaded from the same resource.
            drawable = drawable.mutate();
        }
        // A null mode falls back to SRC_IN.
        if (mode == null) {
            mode = ResourceTintManager.defaultMode;
        }
        PorterDuff.Mode defaultMode = ResourceTintManager.defaultMode;
        PorterDuffColorFilter filter;
        // The filter lookup holds the ResourceTintManager class lock, the same lock its singleton
        // setup uses.
        synchronized (ResourceTintManager.class) {
            filter = ResourceManagerInternal.getPorterDuffColorFilter(color, mode);
        }
        drawable.setColorFilter(filter);
    }
}

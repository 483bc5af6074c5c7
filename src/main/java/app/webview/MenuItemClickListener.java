/*
 * Handles taps on the menu fragment's items. Kind 0 opens a web page whose host is read from a
 * string resource. Any other kind composes an email to one of two resource addresses. When no mail
 * app can take the email, a message sheet is shown instead.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dialog.HtmlMessageFragment;

/**
 * The portal's about page, as AboutClickListener serves the about screen: kind 0 opens the
 * privacy page, 1 and 2 start mail to the terms and the licence addresses.
 */
public final class MenuItemClickListener implements View.OnClickListener {
    public final MenuFragment fragment;
    public final int kind;

    public MenuItemClickListener(MenuFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = fragment.getActivity();
        if (kind == 0) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + activity.getString(2131951651))));
            return;
        }
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:"));
        // Any kind other than 1, not just 2, gets the second address.
        intent.putExtra("android.intent.extra.EMAIL", new String[]{activity.getString(kind == 1 ? 2131951646 : 2131951647)});
        // Only the mail intent is guarded. The web intent for kind 0 is started without a catch.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            new HtmlMessageFragment(activity.getString(2131951792)).showSheet(activity);
        }
    }
}

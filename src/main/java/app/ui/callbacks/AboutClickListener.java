/*
 * Handles taps on the about screen. The int kind given at construction picks the action: kind 0
 * opens a web page, kinds 1 and 2 each start an email draft to an address read from resources, and
 * any other kind goes back. Both email branches build a SENDTO intent with a mailto: URI and show
 * an in-app message sheet when no app can take it.
 */
package app.ui.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ap.bpm.ui.activity.AboutActivity;

import app.dialog.HtmlMessageFragment;
import app.support.util.AppUtils;

public final class AboutClickListener implements View.OnClickListener {
    public final int kind;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity aboutActivity, int kind) {
        this.kind = kind;
        this.activity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int i = AboutActivity.ZERO;
                AppUtils.openUrlInBrowser(this.activity, "https://" + this.activity.getString(2131951651));
                break;
            case 1:
                int i2 = AboutActivity.ZERO;
                AboutActivity aboutActivity = this.activity;
                aboutActivity.getClass();
                // Here a missing email app shows up as an ActivityNotFoundException thrown by
                // startActivity. The catch turns it into the same message sheet that kind 2 shows.
                try {
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setType("message/rfc822");
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{aboutActivity.getResources().getString(2131951646)});
                    aboutActivity.startActivity(intent);
                    break;
                } catch (ActivityNotFoundException ignored) {
                    new HtmlMessageFragment(aboutActivity.getString(2131951792)).showSheet(aboutActivity);
                    break;
                }
            case 2:
                int i3 = AboutActivity.ZERO;
                AboutActivity aboutActivity2 = this.activity;
                aboutActivity2.getClass();
                Intent intent2 = new Intent("android.intent.action.SENDTO");
                intent2.setType("message/rfc822");
                intent2.setData(Uri.parse("mailto:"));
                intent2.putExtra("android.intent.extra.EMAIL", new String[]{aboutActivity2.getResources().getString(2131951647)});
                // Unlike kind 1, this branch asks the package manager first. A null result means
                // no installed activity handles the intent, so nothing is started and only the
                // message sheet appears.
                if (intent2.resolveActivity(aboutActivity2.getPackageManager()) != null) {
                    aboutActivity2.startActivity(intent2);
                    break;
                } else {
                    new HtmlMessageFragment(aboutActivity2.getString(2131951792)).showSheet(aboutActivity2);
                    break;
                }
            // Every kind other than 0, 1 and 2 acts as a back button.
            default:
                int i4 = AboutActivity.ZERO;
                this.activity.onBackPressed();
                break;
        }
    }
}

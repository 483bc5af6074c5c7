/*
 * Handles a click on a row of AppListAdapter for one MailDeliverable, with the action code fixed
 * at construction choosing what happens. Codes 0 and 1 each start an activity from the host's
 * context, with fields of the process copied into intent extras. Every other code passes the item,
 * the host's theme for it and the app's offline directory to a_2.f, then calls e on the result
 * with the context's assets.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.EFormWebViewActivity;
import ap.bpm.ui.activity.MyAppsDescriptionActivity;

import api.workflow.MailDeliverable;

import app.support.util.AppUtils;

public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 for the description screen, 1 for the form screen, and any
     * other value for the default branch.
     */
    public final int action;
    public final AppListAdapter host;
    public final MailDeliverable process;

    public ActionClickListener2(AppListAdapter host, MailDeliverable process, int action) {
        this.action = action;
        this.host = host;
        this.process = process;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                MailDeliverable item = process;
                Context context = host.context;
                Intent intent = new Intent(context, MyAppsDescriptionActivity.class);
                intent.putExtra("proc_display_name", item.processDefinitionDisplayName);
                intent.putExtra("app_display_name", item.applicationDisplayName);
                intent.putExtra("proc_name", item.defName);
                intent.putExtra("version", item.version);
                intent.putExtra("description", item.description);
                intent.putExtra("owner", item.owner);
                intent.putExtra("proc_def_id", item.defId);
                context.startActivity(intent);
                break;
            }
            case 1: {
                MailDeliverable item = process;
                Context context = host.context;
                Intent intent = new Intent(context, EFormWebViewActivity.class);
                intent.putExtra("processname", item.defName);
                intent.putExtra("processdisplayname", item.processDefinitionDisplayName);
                context.startActivity(intent);
                break;
            }
            default: {
                MailDeliverable item = process;
                // The cast assumes the themes map holds Strings; theme is null when it has no
                // entry for defName.
                String theme = (String) host.themes.get(item.defName);
                Context context = host.context;
                // host.context must be an Activity here, since it is cast twice; any other Context
                // throws ClassCastException.
                android.support.v4.media.a_2.f((Activity) context, AppUtils.getOfflineDirectory((Activity) context), item, null,theme).e(context.getAssets());
                break;
            }
        }
    }
}

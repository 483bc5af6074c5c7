/*
 * Reacts to entries that ReportViewModel posts after a task tap. Kind 0 logs the entry's value and
 * shows it in an HtmlMessageFragment. Any other kind opens the form web view, passing the entry's
 * value as work item details. onChanged hands every value to onResult, which matches the entry's
 * key against the request id.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import ap.bpm.ui.activity.EFormWebViewActivity;

import app.dialog.HtmlMessageFragment;
import app.task.ErrorLogger;

import java.util.Map;

public final class PlanResultObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final PlanAdapter adapter;
    public final String requestId;

    public PlanResultObserver(PlanAdapter adapter, String requestId, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.requestId = requestId;
    }

    @Override
    public final void onChanged(Object o) {
        switch (kind) {
            case 0:
                onResult((Map.Entry) o);
                return;
            default:
                onResult((Map.Entry) o);
                return;
        }
    }

    public final void onResult(Map.Entry param) {
        switch (kind) {
            case 0:
                // Entries with other keys are ignored, so results of other taps don't trigger this
                // observer. On a match it removes itself from its own stream.
                if (((String) param.getKey()).equals(requestId)) {
                    adapter.viewModel.reportsJ.removeObserver(this);
                    ErrorLogger.logApplicationError((String) param.getValue());
                    new HtmlMessageFragment((String) param.getValue()).showSheet(adapter.context);
                }
                return;
            default:
                if (((String) param.getKey()).equals(requestId)) {
                    adapter.viewModel.reportsI.removeObserver(this);
                    Context context = adapter.context;
                    Intent intent = new Intent(context, EFormWebViewActivity.class);
                    // The value must be Parcelable to go in this extra.
                    intent.putExtra("workitemdetails", (Parcelable) param.getValue());
                    context.startActivity(intent);
                }
                return;
        }
    }
}

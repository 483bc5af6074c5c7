/*
 * Click handler for the process detail sheet. The action code fixed at construction picks which
 * screen opens for the fragment's process instance. Action 0 starts the process viewer for a
 * result with request code 1 and passes the instance id, name and definition id. Any other code
 * opens the e-form web view with the instance id and name. Both paths then close the sheet through
 * finishAction.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import ap.bpm.ui.activity.EFormWebViewActivity;
import ap.bpm.ui.activity.ProcessViewerActivity;

public final class ProcessButtonListener implements View.OnClickListener {

    public final int action;
    public final ProcessDetailFragment fragment;

    public ProcessButtonListener(ProcessDetailFragment processDetailFragment, int action) {
        this.action = action;
        this.fragment = processDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ProcessDetailFragment processDetailFragment = this.fragment;
        if (action == 0) {
            Intent intent = new Intent(processDetailFragment.getActivity().getApplicationContext(), ProcessViewerActivity.class);
            intent.putExtra("ProcInstID", processDetailFragment.procInstId);
            String procInstName = processDetailFragment.procInstName;
            intent.putExtra("ProcInstName", procInstName);
            intent.putExtra("procDefId", processDetailFragment.procDefId);
            processDetailFragment.startActivityForResult(intent, 1);
            processDetailFragment.finishAction();
            return;
        }
        // Reached for every action other than 0. This intent uses its own extra keys, "pid" and
        // "procInstName", not the viewer's keys.
        Intent eFormIntent = new Intent(processDetailFragment.getActivity().getApplicationContext(), EFormWebViewActivity.class);
        eFormIntent.putExtra("pid", processDetailFragment.procInstId);
        eFormIntent.putExtra("procInstName", processDetailFragment.procInstName);
        processDetailFragment.startActivity(eFormIntent);
        processDetailFragment.finishAction();
    }
}

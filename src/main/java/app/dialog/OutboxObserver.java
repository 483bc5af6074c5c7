/*
 * Reacts to outbox changes for an OutboxFragment. In mode 0 the value is a list of WorkInfo whose
 * output data maps queueId to eventID, and the collected pairs are handed to enqueueFormEntries.
 * Any other mode just refreshes the outbox and ignores the value.
 */
package app.dialog;

import androidx.lifecycle.Observer;

import ap.bpm.ui.fragments.OutboxFragment;
import androidx.work.Data;
import androidx.work.WorkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OutboxObserver implements Observer
{
    public final int mode;
    public final OutboxFragment fragment;

    public OutboxObserver(OutboxFragment o, int mode)
    {
        this.mode = mode;
        this.fragment = o;
    }

    @Override
    public void onChanged(Object paramT)
    {
        switch(mode){
            case 0:
                List<WorkInfo> queueList =(List<WorkInfo>) paramT;
                HashMap<String, String> itemMap = new HashMap<>();
                for(WorkInfo row : queueList)
                {
                    Data data = row.getOutputData();
                    String key = data.getString("queueId");
                    String value = data.getString("eventID");
                    // Rows without an eventID are skipped, and a repeated queueId keeps the last
                    // eventID seen.
                    if((value != null) && (!value.isEmpty()))
                    {
                        itemMap.put(key, value);
                    }
                }
                // enqueueFormEntries is called only when at least one pair was collected.
                if(itemMap.size() > 0)
                {
                    fragment.viewModel.enqueueFormEntries(itemMap);
                }
                break;
            default:
                fragment.refreshOutbox();
                break;
        }
    }
}

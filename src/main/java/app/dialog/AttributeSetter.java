/*
 * Implements a two-argument callback that styles the fragment's allSwitch as the selected option.
 * It receives a filter field and a status array, picks a label string by which statuses the array
 * holds, then checks the switch and applies the highlighted text colour, background and end icon.
 * The kind field selects the branch, and any other kind returns without doing anything.
 */
package app.dialog;

import android.widget.TextView;


import java.util.Arrays;
import java.util.function.BiConsumer;

import app.eform.resources.ErrorReporter;
import app.eform.resources.FilterField;

/**
 * kind 0 marks allSwitch as selected, with text chosen from a status array; no other kind is
 * built.
 */
public final class AttributeSetter implements BiConsumer {
    public final int kind;
    public final Object target;

    public AttributeSetter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object first, Object second) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    TaskFilterFragment fragment = (TaskFilterFragment) target;
                    FilterField category = (FilterField) first;
                    String[] statuses = (String[]) second;
                    TextView label;
                    int textRes;
                    // Checked in order, so an array holding both Overdue and Assigned gets the
                    // Overdue label, and one holding neither gets the third.
                    if (Arrays.asList(statuses).contains("Overdue")) {
                        label = fragment.allSwitch;
                        textRes = 2131952039;
                    } else if (Arrays.asList(statuses).contains("Assigned")) {
                        label = fragment.allSwitch;
                        textRes = 2131951685;
                    } else {
                        label = fragment.allSwitch;
                        textRes = 2131952012;
                    }
                    label.setText(textRes);
                    fragment.allSwitch.setChecked(true);
                    fragment.allSwitch.setBackgroundResource(2131231089);
                    ErrorReporter.applyTextColor(fragment, 2131099675, null, fragment.allSwitch);
                    fragment.allSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230899, 0);
                    // Same colour, icon and padding values that StatusFilterClickListener applies
                    // to a checked switch.
                    fragment.allSwitch.setPadding(-10, 0, 40, 0);
                    fragment.allSwitch.setCompoundDrawablePadding(-10);
                    return;
                }
            default:
                return;
        }
    }
}

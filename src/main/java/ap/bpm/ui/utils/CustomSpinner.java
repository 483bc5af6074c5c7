/*
 * Adds nothing to AppCompatSpinner; its one constructor takes the context and XML attributes that
 * layout inflation passes.
 */
package ap.bpm.ui.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * The profile screen's grouping spinner.
 */
public class CustomSpinner extends AppCompatSpinner {
    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package ap.bpm.ui.processviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The process viewer screen's drawing area, declared in its layout.
 */
public class ProcessViewer extends View {
    public ProcessViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package ap.bpm.ui.processviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the process viewer's renderer, which draws the server's process image with each
 * activity's status and takes taps on the activities: a renderer isn't rebuilt, so this is a plain
 * view. The screen still loads the image, its shapes and the statuses into its view model.
 */
public class ProcessViewer extends View {
    public ProcessViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

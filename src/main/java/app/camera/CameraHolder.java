package app.camera;

import android.content.Context;
import android.view.View;

import com.google.android.gms.common.images.Size;

/**
 * A camera preview that lays itself out for the size its surface reports.
 */
public abstract class CameraHolder extends View {
    public Size previewSize;

    public CameraHolder(Context context) {
        super(context);
    }

    public abstract void updatePreview();
}

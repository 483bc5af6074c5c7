/*
 * Reacts to preview surface events for one of two targets chosen by mode. In mode 0 the target is
 * a BarcodeScannerActivity, whose camera source starts when the surface is created and is released
 * when it is destroyed. In any other mode the target is a CameraHolder, whose preview size is set
 * on change and cleared on destruction.
 */
package app.ui.callbacks;

import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import ap.bpm.ui.activity.BarcodeScannerActivity;

import app.camera.CameraHolder;
import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

public final class ScannerSurfaceCallback implements SurfaceHolder.Callback {
    public final KeyEvent.Callback target;
    public final int mode;

    public ScannerSurfaceCallback(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        switch (mode) {
            case 0:
                try {
                    // The cast relies on mode 0 being paired with a BarcodeScannerActivity target;
                    // any other target throws ClassCastException.
                    final BarcodeScannerActivity activity = (BarcodeScannerActivity) this.target;
                    // The camera starts only if the detector reports it is operational.
                    if (activity.barcodeDetector.isOperational()) {
                        activity.cameraSource.start(activity.cameraPreview.getHolder());
                    }
                } catch (SecurityException | IOException ex) {
                    // the camera could not be started; the preview stays empty
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int n, int w, int h) {
        switch (this.mode) {
            case 0:
                break;
            default:
                // A null holder is logged and leaves the stored preview size as it was.
                if (surfaceHolder == null) {
                    Log.e("g", "*** WARNING *** surfaceChanged() gave us a null surface!");
                    break;
                }
                final CameraHolder cameraHolder = (CameraHolder) this.target;
                // The new width and height are stored before updatePreview is called, so the
                // update reads the current surface size.
                cameraHolder.previewSize = new Size(w, h);
                cameraHolder.updatePreview();
                break;
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        switch (this.mode) {
            case 0:
                // A null camera source means there is nothing to release.
                final CameraSource cameraSource = ((BarcodeScannerActivity) this.target).cameraSource;
                if (cameraSource != null) {
                    cameraSource.release();
                }
                break;
            // Clearing the size leaves nothing set until surfaceChanged stores a new one.
            default:
                ((CameraHolder) this.target).previewSize = null;
                break;
        }
    }
}

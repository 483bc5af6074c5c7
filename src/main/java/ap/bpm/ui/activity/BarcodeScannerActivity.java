/*
 * Scans a barcode either from the live camera preview or from an image the user picks, and
 * finishes with the value in a "barcodeDetected" result extra. onCreate reads the display flags
 * from the intent extras, wires the buttons and tabs, builds one BarcodeDetector for both paths
 * and wraps it in a CameraSource sized to the screen. The camera surface callback is attached only
 * once CAMERA permission is held, either at once or in onRequestPermissionsResult. Live frames
 * reach receiveDetections because the activity registers itself as the detector's processor, while
 * a picked image returns through onActivityResult with request code 101 and is passed to detect
 * directly. onSessionStateChanged keeps the shared API session and app mode in step with
 * connectivity.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import app.ui.callbacks.BarcodeScannerClickListener;
import app.ui.callbacks.ScannerSurfaceCallback;
import app.ui.callbacks.ControlCallbackHolder;
import app.ui.callbacks.TokenRefreshActivity;

import fragment.QRHelpBottomSheetFragment;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;


import app.auth.AppSettings;

import app.eform.resources.ErrorReporter;

import auth2.ApiSession;

import app.task.AuthException;


import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Implementing Detector.Processor lets the detector built in onCreate hand each camera result
 * straight to receiveDetections on this activity.
 */
public class BarcodeScannerActivity extends TokenRefreshActivity implements Detector.Processor<Barcode> {

    public static final int DEFAULT_MODE = 0;

    public final int PRIMARY_MODE = 1;
    public final int SECONDARY_MODE = 1;
    public int currentMode = DEFAULT_MODE;

    public CameraSource cameraSource;
    public SurfaceView cameraPreview;
    public RelativeLayout overlayLayout = null;
    public BarcodeDetector barcodeDetector;
    public ConstraintLayout helpButton;
    public TabLayout modeTabs;
    public ConstraintLayout secondaryMode;
    public ConstraintLayout closeButton;
    public TextView barcodeValueText;
    /**
     * Holds the empty string until a value is assigned; the result extras below are built from the
     * detector output, not from this field.
     */
    public String barcodeValue = "";
    /**
     * Defaults to true, so the value text is visible unless the caller passes ShowBarcodeValue as
     * false.
     */
    public boolean showBarcodeValue = true;
    /**
     * Defaults to false, so the picker and close buttons stay hidden unless the caller asks for
     * the login-screen help.
     */
    public boolean showLoginScreenHelp = false;
    /**
     * One callback instance is built with the activity, and the same instance is added to the
     * preview holder after permission is granted.
     */
    public final ScannerSurfaceCallback surfaceCallback = new ScannerSurfaceCallback(this, 0);

    @Override
    public final void onBackPressed() {
        // Finishing without setResult leaves the result at Android's default RESULT_CANCELED, and
        // the caller gets no "barcodeDetected" extra.
        finish();
    }

    @Override
    public final void onCreate(Bundle instanceSaveState) {
        super.onCreate(instanceSaveState);

        setContentView(R.layout.enterprise_activity_barcode_scanner);

        Bundle bundleExtras = getIntent().getExtras();
        // Each key is read only when present, so a missing key keeps the field default instead of
        // getBoolean's false: with no ShowBarcodeValue extra the value text stays visible.
        if(bundleExtras != null) {
            if(bundleExtras.containsKey("ShowBarcodeValue")) {
                showBarcodeValue = bundleExtras.getBoolean("ShowBarcodeValue");

            }
            if(bundleExtras.containsKey("ShowLoginScreenHelp")) {
                showLoginScreenHelp = bundleExtras.getBoolean("ShowLoginScreenHelp");
            }
            if(bundleExtras.containsKey("mode")){
                bundleExtras.getInt("mode");
            }
        }

        secondaryMode = findViewById(R.id.secondarymode_button);
        helpButton = findViewById(R.id.barcode_scanner_help);
        AppCompatImageView barcodeImage = findViewById((R.id.barcode_image_view));
        AppCompatImageView qrcodeImage = findViewById(R.id.qrcode_image_view);
        closeButton = findViewById(R.id.close_button);
       
        // With login-screen help on, the image picker button and the close button are shown; with
        // it off, both are removed from the layout.
        if(showLoginScreenHelp) {
            secondaryMode.setVisibility(View.VISIBLE);
            secondaryMode.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
        else {
            secondaryMode.setVisibility(View.GONE);
            secondaryMode.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }

        barcodeValueText = findViewById(R.id.barcode_value);
        cameraPreview = findViewById(R.id.camera_preview_view);
        overlayLayout = findViewById(R.id.overlayView);
        modeTabs = findViewById(R.id.tabs); // tabLayout widget
        
        if(showBarcodeValue) {
            barcodeValueText.setVisibility(View.VISIBLE);
        } else {
            barcodeValueText.setVisibility(View.GONE);
        }

        //Set click listeners
        secondaryMode.setOnClickListener(new BarcodeScannerClickListener(this, 0));
        closeButton.setOnClickListener(new BarcodeScannerClickListener(this, 1));
        helpButton.setOnClickListener(new BarcodeScannerClickListener(this, 2));
        ControlCallbackHolder tabListener = new ControlCallbackHolder(this, 0);
        // The tab layout adds a listener only once.
        modeTabs.addOnTabSelectedListener(tabListener);

        // The same detector serves both paths: live frames through the processor set just below,
        // and picked images through the synchronous detect call in onActivityResult.
        barcodeDetector = new BarcodeDetector.Builder(this).build();

        // Set the detection call back to listen to the result of a cam frame scan
        barcodeDetector.setProcessor(this);


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Context context = getApplicationContext();

        CameraSource.Builder scannerBuilder;

        // These checks run before CameraSource.Builder is created, so a missing context or
        // detector fails onCreate with IllegalArgumentException instead of inside the builder.
        if (context == null) {
            throw new IllegalArgumentException("No context supplied.");
        }

        if (barcodeDetector == null) {
            throw new IllegalArgumentException("No detector supplied.");
        }

        scannerBuilder = new CameraSource.Builder(context, barcodeDetector);

        // The requested preview is the full screen in pixels, e.g. a 1080x2340 screen requests
        // width 1080 and height 2340; the error message below prints height first.
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // Each dimension must lie between 1 and 1000000 pixels, otherwise onCreate throws before
        // any camera is built.
        if (displayHeight<=0 || displayHeight>1000000 || displayWidth<=0 || displayWidth>1000000) {
            throw new IllegalArgumentException("Invalid preview size: " + displayHeight + "x" + displayWidth);
        }

        scannerBuilder.setRequestedPreviewSize(displayWidth, displayHeight);
        scannerBuilder.setAutoFocusEnabled(true);

        cameraSource = scannerBuilder.build();

        // Without the permission, the request goes out under code 1024 and no surface callback is
        // attached yet, so the preview stays blank until onRequestPermissionsResult sees a grant.
        boolean hasPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if(!hasPermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1024);
        }
        else {
            cameraPreview.getHolder().addCallback(surfaceCallback);
        }
    }

    /**
     * Chooses the action from the clicked view's id: close finishes with no result, the picker
     * button opens a document chooser for images, and help shows the bottom sheet; any other id
     * does nothing.
     */
    public final void handleClick(View clickedView) {
        if(clickedView.getId() == R.id.close_button) {
            finish();
        }
        else if(clickedView.getId() == R.id.secondarymode_button) {
            // Let the user pick an image to scan
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Request code 101 is the one onActivityResult matches to decode the chosen image.
            startActivityForResult(intent, 101);
        }
        else if(clickedView.getId() == R.id.barcode_scanner_help) {
            QRHelpBottomSheetFragment helpFragment = new QRHelpBottomSheetFragment();
            helpFragment.show(getSupportFragmentManager(), "QRHelpBottomSheetFragment");
        }
    }

    /**
     * Only the first grant result is checked, which is the camera entry since onCreate requests
     * that single permission; an empty array or a denial goes to the superclass and the preview
     * never starts.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // If request is cancelled, the result arrays are empty
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission has been granted
            cameraPreview.getHolder().addCallback(surfaceCallback);
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns null data and falls to the superclass, so the scanner stays
        // open.
        if(requestCode == 101 && data != null) {

            Uri selectedImageUri = null;
            selectedImageUri = data.getData();
            Bitmap bitmap = null;

            // Any exception while opening or decoding leaves bitmap null, and the else branch
            // below turns that into an empty result.
            try {
                ParcelFileDescriptor parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(selectedImageUri, "r");

                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds false, decodeStream returns the full pixel bitmap rather
                // than only its dimensions.
                options.inJustDecodeBounds = false;

                InputStream inputStream = getContentResolver().openInputStream(selectedImageUri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);

            } catch (Exception e) {
            }
            if(bitmap != null) {
                try {
                    // Get the frame to be detected from the selected image
                    Frame mFrame = new Frame.Builder().setBitmap(bitmap).build();

                   // The SparseArray is keyed by detector-assigned ids, so the first code is
                   // reached through keyAt(0) rather than index 0.
                   SparseArray<Barcode> qCodes = barcodeDetector.detect(mFrame);
                   Intent returnIntent;
                   // Both outcomes return RESULT_OK; an empty "barcodeDetected" string means no
                   // code was found, so callers must test the value, not the result code.
                   if(qCodes.size() > 0) {
                       String detectedValue = qCodes.get(qCodes.keyAt(0)).rawValue;
                       returnIntent = new Intent();
                       returnIntent.putExtra("barcodeDetected",detectedValue);

                   }
                   else {
                       returnIntent = new Intent();
                       returnIntent.putExtra("barcodeDetected","");

                   }
                   setResult(RESULT_OK,returnIntent);
                   finish();
                } catch(Exception e) {
                }

            }
            else {
                // An image that could not be opened or decoded gives the same empty-value
                // RESULT_OK result as one with no code.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("barcodeDetected","");
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //
    // Event handlers
    //

    public boolean sessionStateLocked=true;
    @Override
    public final void onSessionStateChanged(boolean isOnline) {
        // sessionStateLocked starts true, so the first call always runs; after that the body runs
        // only when the reported state differs from ApiSession.instance.isOnline().
        if(sessionStateLocked || ApiSession.instance.isOnline() != isOnline) {
            sessionStateLocked = false;

            try {
                // The lock is already cleared at this point, so after an early return later calls
                // are filtered by the session comparison alone.
                if(AppSettings.instance.manualOffline) {
                    // When manually in offline mode, the session state is locked to "offline"
                    return;
                }

                // A true argument disables the session, downgrades the app mode and refreshes the
                // token; a false argument enables the session and advances the mode.
                if(isOnline) {
                    ApiSession.getInstance().disable();
                    AppSettings.downgradeAppMode();
                    refreshTokenNow();

                } else {
                    ApiSession.getInstance().enable();
                    AppSettings.advanceAppMode();
                }

            } catch (AuthException e) {
                // An AuthException from any of these calls is reported and not rethrown, so the
                // activity keeps running.
                ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
            }
        }
    }

    @Override
    public final void onRefreshRequired() {
    }

    /**
     * A code seen by the camera ends the scan like a picked image does: its value is returned as
     * "barcodeDetected".
     */
    @Override
    public final void receiveDetections(Detector.Detections<Barcode> detections) {
        // Frames with no codes leave the scanner open; the first code found ends the scan with its
        // raw value.
        SparseArray<Barcode> codes = detections.getDetectedItems();
        if (codes.size() > 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("barcodeDetected", codes.valueAt(0).rawValue);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * The processor release hook has no work to do in this activity.
     */
    @Override
    public final void release() {
    }
}

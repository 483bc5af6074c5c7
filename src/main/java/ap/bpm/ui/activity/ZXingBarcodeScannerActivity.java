/*
 * Reuses the barcodescanner library's CaptureActivity unchanged as this app's scanner screen.
 */
package ap.bpm.ui.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ZXingBarcodeScannerActivity extends CaptureActivity {}

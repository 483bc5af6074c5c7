package barcode;

import android.content.Intent;

import androidx.core.util.Pair;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Reads the camera scanner's result intent as (format, contents); both are null when nothing was
 * scanned.
 */
public final class BarcodeScanner {
    public static Pair<String, String> getScannedBarcode(Intent data, int resultCode) {
        IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
        return new Pair<>(result.getFormatName(), result.getContents());
    }
}

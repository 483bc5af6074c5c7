/*
 * Holds the state shared by OTP delivery: the y_2 result sender, one StringBuilder per index in a
 * SparseArray, and a Handler on the main looper, so that posted work runs on the main thread.
 */
package yubikey;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.google.android.gms.internal.clearcut.y_2;

public final class OtpBuffer {
    public final y_2 resultSender;
    public final SparseArray<StringBuilder> otpBuffers = new SparseArray<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public OtpBuffer(y_2 resultSender) {
        this.resultSender = resultSender;
    }
}

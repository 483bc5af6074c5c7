/*
 * Runnable that delivers the OTP gathered for one index. When that index's buffer has text, it
 * sends it as the "otp" extra with result -1 (Activity.RESULT_OK) to the OtpActivity held in the
 * sender's f, finishes that activity, and drops the buffer.
 */
package yubikey;

import android.content.Intent;
import android.util.SparseArray;

import com.google.android.gms.internal.clearcut.y_2;
import com.yubico.yubikit.android.ui.OtpActivity;

public final class OtpResultDelivery implements Runnable {
    public final OtpBuffer holder;
    public final int index;

    public  OtpResultDelivery(OtpBuffer holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public final void run() {
        OtpBuffer holder = this.holder;
        SparseArray<StringBuilder> buffers = holder.otpBuffers;
        StringBuilder temp = new StringBuilder();
        int index = this.index;
        // A missing index yields the empty fallback builder, so nothing is sent.
        StringBuilder xsb = buffers.get(index, temp);
        if (xsb.length() > 0) {
            String result = xsb.toString();
            y_2 resultSender = holder.resultSender;
            // Throws NullPointerException when the holder has no sender.
            resultSender.getClass();
            Intent intent = new Intent();
            intent.putExtra("otp", result);
            ((OtpActivity) resultSender.f).setResult(-1, intent);
            ((OtpActivity) resultSender.f).finish();
            // The buffer is deleted after delivery, so a later run for the same index does
            // nothing.
            buffers.delete(index);
        }
    }
}

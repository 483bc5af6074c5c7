/*
 * Holds process-wide state shared across screens: the authorization value, start URL, signed-in
 * user and last known network flag. It also has small helpers that show a plain or custom-layout
 * toast and check camera permission. The static fields are written elsewhere and read by the web
 * view and barcode code, so they must be set before those screens use them.
 */
package app.webview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import api.workflow.RegisteredUser;

import java.util.ArrayList;
import java.util.Locale;

public abstract class AppUtils {
    /**
     * Sent as the Authorization header on the web view's first load; it starts empty.
     */
    public static String authorization = "";
    public static String startUrl;
    public static RegisteredUser user = null;
    /**
     * Refreshed by the barcode scan button before it decides whether to launch the scanner;
     * otherwise it keeps its last value.
     */
    public static boolean networkAvailable = false;

    static {
        Locale locale = Locale.ENGLISH;
        new ArrayList<>();
    }

    public static void showToast(Context context, String msg) {
        if(context != null) {
            Toast toast = null;
            toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            toast.setText(msg);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 100);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }

    }

    public static void showCustomToast(FragmentActivity activity, String msg) {
        // msg must be non-null; empty text and the literal "No Response" are dropped without
        // showing anything.
        if(activity != null && !msg.equals("") && !msg.equals("No Response")) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View toastLayout = inflater.inflate(2131558493, (ViewGroup)activity.findViewById(2131362351));

            TextView text = (AppCompatTextView)toastLayout.findViewById(2131362932);
            text.setText(msg);
            Toast toast = new Toast(activity.getBaseContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 100);
            toast.setDuration(Toast.LENGTH_LONG);

            toast.setView(toastLayout);
            toast.show();
        }
    }

    /**
     * Returns false only when the check runs and reports camera permission as not granted; if
     * reading the package info throws, the method still returns true.
     */
    public static boolean hasCameraPermission(Context context) {
        boolean ret = true;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Runtime permissions apply only when the app targets API 23 or later
            if (packageInfo.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M
                    ? context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    : context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ret = false;
            }
        } catch (Exception e) {
        }
        return ret;
    }
}

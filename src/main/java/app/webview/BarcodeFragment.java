/*
 * Shows a screen with a scan button and a menu button, both wired to MenuClickListener, and
 * handles the scanner's result. A scanned code is Base64 text holding JSON with token and url
 * keys; those two values start an ApiTask that reports to this fragment's MultiCallback.
 */
package app.webview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.eform.resources.ApiTask;
import app.ui.callback.MultiCallback;

import org.json.JSONObject;

public class BarcodeFragment extends Fragment {
    public static final int defaultCode = 0;
    public final MultiCallback callback = new MultiCallback(16, this);

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        View root = getView();
        root.findViewById(2131362527).setOnClickListener(new MenuClickListener(this, 0));
        root.findViewById(2131362929).setOnClickListener(new MenuClickListener(this, 1));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String version = null;
        String str = null;
        JSONObject jsonObject = null;
        String token = null;
        String url = null;
        // 100 is the request code MenuClickListener uses to start the scanner; a result for any
        // other code shows the error toast.
        if(requestCode == 100) {
            // A result for 100 with no intent or no barcodeDetected extra is ignored silently.
            if (intent != null && intent.hasExtra("barcodeDetected")) {
                str = intent.getStringExtra("barcodeDetected");
                try {
                    version = AppUtils.authorization;
                    // Flag 0 is Base64.DEFAULT; text decoding to {"token":"t","url":"u"} starts
                    // ApiTask with token t and url u.
                    byte[] byteArray = Base64.decode(str.getBytes("UTF-8"), 0);

                    jsonObject = new JSONObject(new String(byteArray));
                    token = jsonObject.getString("token");
                    url = jsonObject.getString("url");

                    new ApiTask(1, this.callback, token, url).execute();
                } catch (Exception ex) {
                    AppUtils.showCustomToast(this.requireActivity(), this.requireActivity().getResources().getString(2131951887));
                }
            }
        } else {
            AppUtils.showCustomToast(this.requireActivity(), this.requireActivity().getResources().getString(2131951887));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(2131558487, viewGroup, false);
        return view;
    }
}

/*
 * Handles the two buttons on BarcodeFragment: action 0 starts barcode scanning after checking
 * camera permission and network, and any other action opens the host's navigation drawer. The
 * scanner is started through the fragment with request code 100, so its result returns to
 * BarcodeFragment.onActivityResult.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import ap.bpm.mobileportal.CustomHomePageActivity;
import ap.bpm.ui.activity.BarcodeScannerActivity;

public final class MenuClickListener implements View.OnClickListener {
    public final int action;
    public final BarcodeFragment owner;

    public MenuClickListener(BarcodeFragment barcodeFragment, int type) {
        this.action = type;
        this.owner = barcodeFragment;
    }

    @Override
    public final void onClick(View v) {

        switch(this.action) {
            case 0: {
                boolean hasPermission = AppUtils.hasCameraPermission(this.owner.getContext());
                if(!hasPermission) {
                    String[] permissions = {"android.permission.CAMERA"};
                    // Requested through the activity, so the 302 result goes to the activity, not
                    // the fragment; this click does nothing more, and the user must tap again.
                    this.owner.getActivity().requestPermissions(permissions, 302);
                } else {
                    Context context = this.owner.getContext();
                    ConnectivityManager connectivityManager;

                    // If context or ConnectivityManager is null, networkAvailable keeps whatever
                    // value it had before.
                    if(context != null) {
                        connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");

                        if (connectivityManager != null) {
                            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                            // Only the presence of an active network is checked, not whether it is
                            // connected.
                            if (info != null) {
                                AppUtils.networkAvailable = true;
                            } else {
                                AppUtils.networkAvailable = false;
                            }
                        }
                    }

                    if(AppUtils.networkAvailable) {
                        Intent i = new Intent(this.owner.getContext(), BarcodeScannerActivity.class);
                        i.putExtra("ShowBarcodeValue", false);
                        this.owner.startActivityForResult(i, 100);
                    } else {
                        AppUtils.showCustomToast(this.owner.getActivity(), this.owner.getActivity().getResources().getString(2131952017));
                    }
                }
                return;
            }
            default: {
                ((CustomHomePageActivity) owner.getActivity()).openNavigationDrawer();
                return;
            }
        }
    }
}

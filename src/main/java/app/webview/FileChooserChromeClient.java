/*
 * Supplies the web page's browser-side UI: JavaScript alert and confirm dialogs, geolocation
 * prompts and file choosing. A file request launches a system chooser offering the page's own
 * picker, or a generic document picker if that resolves to nothing, plus camera capture into a new
 * image file when camera permission is held. The pending ValueCallback and camera file path are
 * kept on the host activity, so activity must be set before the WebView calls any of these
 * methods.
 */
package app.webview;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import ap.bpm.mobileportal.CustomHomePageActivity;
import app.eform.resources.ErrorReporter;
import app.task.ErrorLogger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class FileChooserChromeClient extends WebChromeClient {
    /**
     * Host screen; WebViewFragment sets it right after construction, and it is used for dialogs,
     * storage paths and starting the chooser.
     */
    public CustomHomePageActivity activity;

    public FileChooserChromeClient() {
        super();
    }

    public final File createImageFile() throws IOException {
        // The prefix is "Image_", a yyyyMMdd_HHmmss time and "_"; createTempFile adds a unique
        // part and ".jpg", so two captures in the same second still get distinct files.
        String str = ErrorReporter.concat("Image_", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Calendar.getInstance().getTime()), "_");
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append(activity.getExternalFilesDir(null).getAbsolutePath());
        sb.append("/File Upload Capture");
        File file = new File(sb.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return File.createTempFile(str, ".jpg", file);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback geolocationPermissionsCallback) {
        // Grants every origin that asks, without prompting, and retain false means the grant is
        // not remembered.
        geolocationPermissionsCallback.invoke(str, true, false);
    }

    @Override
    public final boolean onJsAlert(WebView webView, String str, String url, JsResult jsResult) {
        // Returning true means the app owns the dialog; the JsResult must be settled, and because
        // the dialog is not cancelable, OK is the only way out.
        new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert).setTitle("Alert!").setMessage(url).setPositiveButton(android.R.string.ok, new DialogClickListener(0, this, jsResult)).setCancelable(false).create().show();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String str, String url, JsResult jsResult) {
        new AlertDialog.Builder(activity).setTitle("Confirm!").setMessage(url).setPositiveButton(android.R.string.ok,  new DialogClickListener(2, this, jsResult)).setNegativeButton(android.R.string.cancel, new DialogClickListener(1, this, jsResult)).create().show();
        return true;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Intent[] initialIntents = null;
        Intent createIntent;
        Intent saveIntent;
        Intent chooserIntent;
        // A chooser still pending gets a null answer first, so the earlier page request ends
        // instead of waiting.
        if (this.activity.filePathCallback != null) {
            this.activity.filePathCallback.onReceiveValue(null);
            this.activity.filePathCallback = null;
        }

        this.activity.filePathCallback = valueCallback;
        createIntent = fileChooserParams.createIntent();
        if (createIntent.resolveActivity(this.activity.getPackageManager()) == null) {
            createIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
            createIntent.setType("*/*");
            createIntent.addCategory("android.intent.category.OPENABLE");
        }
        boolean hasCameraPermission = AppUtils.hasCameraPermission(this.activity);
        if (hasCameraPermission) {
            saveIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            try {
                File createImageFile = createImageFile();
                if (createImageFile != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("file:");
                    sb.append(createImageFile.getAbsolutePath());
                    // Stored as "file:" plus the absolute path, such as file:/x/File Upload
                    // Capture/Image_….jpg, and also put in the PhotoPath extra.
                    this.activity.cameraFilePath = sb.toString();
                    saveIntent.putExtra("output", Uri.fromFile(createImageFile));
                    saveIntent.putExtra("PhotoPath", this.activity.cameraFilePath);
                } else {
                    saveIntent = null;
                }
            } catch (IOException exception) {
                ErrorLogger.logApplicationError("Unable to create Image File from live capture" + exception.getMessage());
            }
        } else {
            saveIntent = null;
        }
        if (saveIntent != null) {
            initialIntents = new Intent[]{saveIntent};
        }
        chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", createIntent);
        chooserIntent.putExtra("android.intent.extra.TITLE", "File Chooser");
        // Initial intents are null when there is no camera option, so the chooser then lists only
        // the document picker.
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", initialIntents);
        try {
            this.activity.startActivityForResult(chooserIntent, 1);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

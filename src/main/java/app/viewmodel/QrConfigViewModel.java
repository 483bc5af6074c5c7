/*
 * Copies a subset of AppSettings into a LocaleConfig for a configuration screen and writes the
 * editable fields back. loadQrConfig builds a fresh LocaleConfig on every call and keeps it in
 * qrConfig. saveQrConfig updates the settings object, persists it through a SharedPreferences
 * editor, and then posts the saved data to qrConfigStatus.
 */
package app.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;

import app.auth.AppSettings;
import app.data2.LocaleConfig;
import app.eform.resources.ErrorReporter;

public final class QrConfigViewModel extends androidx.lifecycle.AndroidViewModel {
    public final androidx.lifecycle.MutableLiveData qrConfigStatus;
    public final androidx.lifecycle.MutableLiveData qrConfigError;
    public LocaleConfig qrConfig;

    public QrConfigViewModel(Application application) {
        super(application);
        this.qrConfig = null;
        this.qrConfigStatus = new androidx.lifecycle.MutableLiveData();
        this.qrConfigError = new androidx.lifecycle.MutableLiveData();
    }

    @Override
    public final void onCleared() {}

    public LocaleConfig loadQrConfig() {
        this.qrConfig = new LocaleConfig();
        AppSettings settings = AppSettings.getInstance(getApplication());
        // The server address and auth provider are loaded for display only; saveQrConfig does not
        // write them back.
        this.qrConfig.tag = settings.currentServer;
        this.qrConfig.displayName = settings.authSettings.authProvider;
        this.qrConfig.setLocale(settings.locale);
        this.qrConfig.enabled = settings.enableLog;
        this.qrConfig.checked = settings.enableAccessibility;
        this.qrConfig.visible = settings.manualOffline;
        this.qrConfig.selected = settings.offlineEnabled;
        return this.qrConfig;
    }

    public void saveQrConfig(LocaleConfig data) {
        AppSettings settings = AppSettings.getInstance(getApplication());
        try {
            // The field mapping mirrors loadQrConfig: visible goes to manualOffline and selected
            // to offlineEnabled.
            settings.locale = data.locale;
            settings.enableLog = data.enabled;
            settings.enableAccessibility = data.checked;
            settings.offlineEnabled = data.selected;
            settings.manualOffline = data.visible;
            SharedPreferences.Editor editor = AppSettings.instance.prefs.edit();
            AppSettings.saveToEditor(editor);
            // apply() writes asynchronously, so qrConfigStatus is posted without waiting for the
            // write to reach storage.
            editor.apply();
            this.qrConfigStatus.setValue(data);
        } catch (Exception e) {
            ErrorReporter.report(e, new StringBuilder("QR config manual settings: "));
        }
    }
}

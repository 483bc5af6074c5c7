/*
 * Fills sessionInfo once, in the constructor, from AppSettings.instance, its authSettings and
 * FormatSettings. The fields are assigned only here, so a later reassignment of a setting is not
 * seen until a new view model is created. An example is a different currentServer.
 */
package app.viewmodel;

import android.app.Application;
import android.support.v4.media.a_2;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.auth.AppSettings;
import app.auth.AuthConfig;
import app.auth.FormatSettings;

public final class SessionInfoViewModel extends AndroidViewModel {
    public final a_2 sessionInfo;

    public SessionInfoViewModel(Application application) {
        super(application);
        new MutableLiveData();
        new MutableLiveData();
        new MutableLiveData();

        sessionInfo = new a_2(3);
        AppSettings settings = AppSettings.instance;
        sessionInfo.j = settings.authSettings.getAuthCredentials();
        sessionInfo.g = settings.currentServer;
        sessionInfo.i = settings.locale.toLanguageTag();
        AuthConfig authConfig = settings.authSettings;
        sessionInfo.l = authConfig.username;
        sessionInfo.h = authConfig.getQualifiedUsername();
        sessionInfo.f = FormatSettings.getInstance().defaultText;
    }

    @Override
    public void onCleared() {
        // Nothing to release
    }
}

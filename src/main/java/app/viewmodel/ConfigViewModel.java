/*
 * Takes a one-time snapshot, when the view model is created, of the current user's full name,
 * display name, email and icon bytes, plus the FormatSettings flag.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import api.workflow.RegisteredUser;
import app.auth.FormatSettings;
import common.AppContext;

public final class ConfigViewModel extends AndroidViewModel {

    public final String configKey;
    public final String configName;
    public final String configValue;
    public final byte[] configBytes;
    public final boolean configEnabled;

    public ConfigViewModel(Application application) {
        super(application);

        AppContext appContext = AppContext.instance;
        final RegisteredUser user = appContext.getCurrentUser();
        // configKey holds the user's full name, not a key. Because the fields are final, they do
        // not follow later changes to the current user.
        configKey = user.fullName;
        configName = user.getDisplayName();
        configValue = user.email;
        configBytes = (byte[]) appContext.iconBytes;
        configEnabled = FormatSettings.getInstance().flagEnabled;
    }
}

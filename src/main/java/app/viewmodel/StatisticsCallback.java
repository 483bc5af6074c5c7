/*
 * Handles two UserProfileViewModel requests: in mode 0, the user icon read from the local cache,
 * and in mode 1, the statistics map. A cache miss in mode 0 starts a remote fetch whose result
 * goes to the view model's iconCallback, so the icon load continues in UserIconCallback. An error
 * goes to ErrorReporter when an auth token exists and otherwise to onFailure.
 */
package app.viewmodel;

import java.util.HashMap;

import app.eform.resources.ErrorReporter;
import app.eform.resources.RemoteFetchTask;
import app.eform.resources.ResultCallback;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import app.auth.AppSettings;
import common.AppContext;

import android.util.Base64;

public final class StatisticsCallback implements ResultCallback {
    // mode=0 - user icon
    // mode=1 - statistics
    private final int mode;
    private final UserProfileViewModel viewModel;

    public StatisticsCallback(final UserProfileViewModel viewModel, final int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(final Object result) {
        switch(mode)
        {
            case 0:
                // A null or ObjectUtil result means the cached icon was not found. The remote
                // fetch is then keyed by the view model's userKey.
                if(result == null || result instanceof ObjectUtil)
                {
                    // Unable to retrieve icon from cache. Try from the API
                    final UserIconCallback iconCallback = this.viewModel.iconCallback;
                    final RemoteFetchTask fetchTask = new RemoteFetchTask(3, iconCallback, this.viewModel.userKey);
                    fetchTask.execute();
                }else
                {
                    // On a cache hit, the icon is held as Base64 text with no line breaks. The
                    // decoded bytes are stored in AppContext, and iconLoaded is set to true, so
                    // loadUserIcon can serve them from memory next time.
                    final byte[] decodedBytes = Base64.decode((String)result, Base64.NO_WRAP);
                    AppContext.instance.iconLoaded = true;
                    AppContext.instance.setIconBytes(decodedBytes);
                    if(viewModel.iconData != null)
                        viewModel.iconData.setValue(decodedBytes);
                }
                break;
            default:
                if(result == null || result instanceof ObjectUtil)
                {
                    ErrorLogger.logApplicationError("Unable to get Statistics data");
                    // A missing statistics result still publishes an empty map, so observers
                    // receive a value. Any other result is cast to HashMap<String,String>.
                    viewModel.statisticsData.setValue(new HashMap<String,String>());
                }else if(viewModel.statisticsData != null)
                    viewModel.statisticsData.setValue((HashMap<String,String>)result);
                break;
        }
    }

    @Override
    public void onError(final Throwable caught){
        switch(mode)
        {
            case 0:
                if(AppSettings.instance.authSettings.hasAuthToken())
                    ErrorReporter.report(caught);
                else
                    onFailure(caught);
                break;
            default:
                if(AppSettings.instance.authSettings.hasAuthToken())
                    ErrorReporter.report(caught);
                else
                    onFailure(caught);
                break;
        }
    }

    @Override
    public void onFailure(final Throwable caught){
        String details;
        switch(mode)
        {
            case 0:
                // A mode 0 failure is ignored: nothing is published or logged, and iconData is not
                // updated.
                break;
            default:
                details = "Unable to get Statistics data: " + caught.getMessage();
                ErrorLogger.logApplicationError(details);
                break;
        }
    }
}

/*
 * Handles two remote results for UserProfileViewModel: in mode 0, the user icon bytes, and in mode
 * 1, an item list. The icon path keeps AppContext's iconLoaded and iconBytes in line with what the
 * server returned. On success, it writes the icon to the local cache under the same key that
 * loadUserIcon reads through StatisticsCallback. The list path routes a String result to listError
 * and any other result to itemList. An error goes to ErrorReporter when an auth token exists, and
 * otherwise to onFailure.
 */
package app.viewmodel;

import java.util.ArrayList;

import android.util.Base64;

import androidx.lifecycle.MutableLiveData;

import common.AppContext;
import common.Task;
import app.eform.resources.DataCacheTask;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ObjectUtil;
import app.auth.AppSettings;

public final class UserIconCallback implements ResultCallback {
    // mode=0 for the user icon
    // mode=1 for the item list
    private final int mode;
    private final UserProfileViewModel viewModel;

    public UserIconCallback(final UserProfileViewModel viewModel, final int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(final Object result) {
        ResultCallback callback;
        Task cachingTask;
        switch(mode)
        {
            case 0:
                // iconLoaded becomes false here, so loadUserIcon later makes no request at all: no
                // remote fetch and no cache read.
                if(result instanceof ObjectUtil)
                {
                    // Icon simply does not exist for the calling user
                    AppContext.instance.iconLoaded = false;
                    AppContext.instance.setIconBytes(null);
                    viewModel.iconData.setValue(null);
                }else
                {
                    final byte[] resultBytes = (result instanceof byte[]) ? (byte[])result : null;
                    // Any result that is not a byte[] is cast to String and published as an error
                    // text, so a null result publishes null to errorMessage. iconData gets no
                    // update on this path.
                    if(resultBytes == null)
                    {
                        AppContext.instance.iconLoaded = false;
                        AppContext.instance.setIconBytes(null);
                        if(viewModel.errorMessage != null)
                            viewModel.errorMessage.setValue((String)result);
                    }else
                    {
                        AppContext.instance.iconLoaded = true;
                        AppContext.instance.setIconBytes(resultBytes);
                        if(viewModel.iconData != null)
                            viewModel.iconData.setValue(resultBytes);
                        // Save icon to cache
                        final String fileString = Base64.encodeToString(resultBytes, Base64.NO_WRAP);
                        // The cache holds the bytes as Base64 with no line breaks, which
                        // StatisticsCallback decodes with the same NO_WRAP flag on a later cache
                        // read.
                        callback = null;
                        // No callback is passed, so the outcome of the cache write is not reported
                        // back.
                        cachingTask = new DataCacheTask(viewModel.getApplication(),2, "GetRegisteredUserIcon", fileString, callback);
                        cachingTask.execute();
                    }
                }
                break;
            default:
                // A null or ObjectUtil result publishes an empty list, so observers still receive
                // a value.
                if(result == null || (result instanceof ObjectUtil))
                    viewModel.itemList.setValue(new ArrayList<>());
                else {
                    MutableLiveData dest;
                    Object src;
                    // A String result is taken as an error text for listError. Any other result is
                    // cast to ArrayList for itemList.
                    if(result instanceof String)
                    {
                        dest = viewModel.listError;
                        src = (String) result;
                    }
                    else
                    {
                        dest = viewModel.itemList;
                        src = (ArrayList) result;
                    }
                    dest.setValue(src);
                }
                break;
        }
    }

    @Override
    public void onError(final Throwable caught) {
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
    public void onFailure(final Throwable caught) {
        String details;
        switch(mode)
        {
            case 0:
                // A mode 0 failure goes to errorMessage and a mode 1 failure to listError. Both
                // use an AppException's details when the failure is one.
                details = (caught instanceof AppException)?((AppException)caught).details:caught.getMessage();
                viewModel.errorMessage.setValue(details);
                break;
            default:
                details = (caught instanceof AppException)?((AppException)caught).details:caught.getMessage();
                viewModel.listError.setValue(details);
                break;
        }
    }
}

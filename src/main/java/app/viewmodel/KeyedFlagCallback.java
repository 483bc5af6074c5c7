/*
 * Reports the Boolean outcome of a request tagged with a key, using an AppStateViewModel. It
 * publishes (key, value) entries to flagResult and (key, message) entries to keyedErrors. Both
 * modes behave the same in every method, because each switch branch holds identical code. An error
 * goes to ErrorReporter when an auth token exists and is otherwise handled as a failure.
 */
package app.viewmodel;

import java.util.AbstractMap;

import app.auth.AppSettings;
import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ObjectUtil;

public final class KeyedFlagCallback implements ResultCallback {
    // Both modes report a flag result for the given key
    private final String key;
    private final AppStateViewModel viewModel;

    public KeyedFlagCallback(final AppStateViewModel viewModel, final String key, final int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.key = key;
    }

    @Override
    public void onSuccess(final Object result) {
        switch(mode)
        {
            case 0:
                // A null or ObjectUtil result publishes (key, false), and a Boolean is published
                // as is. Any other non-null type publishes nothing, so observers of this key get
                // no value. For example, Boolean.TRUE gives (key, true), while a String gives no
                // update.
                if(result != null && !(result instanceof ObjectUtil))
                {
                    if(result instanceof Boolean)
                        viewModel.flagResult.setValue(new AbstractMap.SimpleEntry<>(key, (Boolean)result));
                }else
                    viewModel.flagResult.setValue(new AbstractMap.SimpleEntry<>(key, false));
                break;
            default:
                if(result != null && !(result instanceof ObjectUtil))
                {
                    if(result instanceof Boolean)
                        viewModel.flagResult.setValue(new AbstractMap.SimpleEntry<>(key, (Boolean)result));
                }else
                    viewModel.flagResult.setValue(new AbstractMap.SimpleEntry<>(key, false));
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
        String message;
        switch(mode)
        {
            case 0:
                // An AppException contributes its details field, and any other Throwable
                // contributes getMessage(), which can be null.
                message = (caught instanceof AppException)?((AppException)caught).details:caught.getMessage();
                viewModel.keyedErrors.setValue(new AbstractMap.SimpleEntry<>(key, message));
                break;
            default:
                message = (caught instanceof AppException)?((AppException)caught).details:caught.getMessage();
                viewModel.keyedErrors.setValue(new AbstractMap.SimpleEntry<>(key, message));
                break;
        }
    }

    private final int mode;
}

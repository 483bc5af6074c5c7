package handlers;

import app.eform.resources.ErrorReporter;
import app.eform.resources.ResultCallback;
import app.task.AppException;
import app.task.ObjectUtil;
import app.auth.AppSettings;
import app.viewmodel.DashboardViewModel;

/**
 * Hands the apps screen's lists to its view model: list type 2 (favourites) to dataStatus, any
 * other (the apps) to loadingStatus; a server message or a failure to loadingError. An empty
 * answer, or none while offline, posts no list (null), so the screen goes on with the others (the
 * kept offline forms).
 */
public final class ResultHandler implements ResultCallback {
    public final int listType;
    public final int kind;
    public final DashboardViewModel viewModel;

    public ResultHandler(int listType, int kind, DashboardViewModel viewModel) {
        this.listType = listType;
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(Object result) {
        if (result instanceof String) {
            viewModel.loadingError.setValue(result);
        } else {
            (listType == 2 ? viewModel.dataStatus : viewModel.loadingStatus).setValue(result instanceof ObjectUtil ? null : result);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        viewModel.loadingError.setValue(error instanceof AppException ? ((AppException) error).details : error.getMessage());
    }

    @Override
    public void onError(Throwable error) {
        if (AppSettings.instance.authSettings.hasAuthToken()) {
            ErrorReporter.report(error);
        } else {
            onFailure(error);
        }
    }
}

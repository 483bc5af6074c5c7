package app.viewmodel;

/**
 * One step of the login screen's sequence, by kind: 0 loads and 2 saves the compatibility mode, 1
 * is the login itself, 3 checks the e-form URL and 4 clears the API cache.
 */
public final class LoginStepCallback {
    public final LoginViewModel viewModel;
    public final int kind;

    public LoginStepCallback(LoginViewModel viewModel, int kind) {
        this.viewModel = viewModel;
        this.kind = kind;
    }
}

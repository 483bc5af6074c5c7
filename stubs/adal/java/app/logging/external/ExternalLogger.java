// Stand-in for the sign-in library's shared logging (MSAL common): an external logger.
package app.logging.external;

import app.logging.setup.LogInitializer;

public final class ExternalLogger {
    public final LogInitializer initializer;

    public ExternalLogger(LogInitializer initializer) {
        this.initializer = initializer;
    }
}

// Stand-in for the sign-in library's shared logging (MSAL common): joins a manager to a log adapter.
package app.logging.setup;

import app.http.LogAdapter;
import app.logging.manager.LoggerManager;

public final class LogInitializer {
    public final LoggerManager manager;
    public final LogAdapter adapter;
    public final int level;

    public LogInitializer(LoggerManager manager, LogAdapter adapter, int level) {
        this.manager = manager;
        this.adapter = adapter;
        this.level = level;
    }
}

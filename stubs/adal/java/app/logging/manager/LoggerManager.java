// Stand-in for the sign-in library's shared logging (MSAL common): the logger manager.
package app.logging.manager;

public final class LoggerManager {
    public static LoggerManager instance;

    public static LoggerManager getInstance() {
        if (instance == null) {
            instance = new LoggerManager();
        }
        return instance;
    }
}

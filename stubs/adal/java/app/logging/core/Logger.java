// Stand-in for the sign-in library's shared logging (MSAL common): the registered external loggers.
package app.logging.core;

import java.util.HashMap;
import java.util.Map;

public final class Logger {
    public static final Map<String, Object> loggers = new HashMap<>();

    public static void register(String name, Object logger) {
        loggers.put(name, logger);
    }
}

// Stand-in for the directory sign-in library (ADAL): hands the library's log to a logger.
package app.http;

public final class LogAdapter {
    public final AuthLog log;

    public LogAdapter(AuthLog log) {
        this.log = log;
    }
}

/*
 * Prefixes an error code and message, then writes them to the application error log.
 */
package app.login;

import app.http.AuthErrorCode;
import app.task.ErrorLogger;

public final class AdalLogger {

  public static void logError(String message, AuthErrorCode errorCode) {
    ErrorLogger.logApplicationError("ADAL: errorCode" + errorCode + ". " + message + ". null");
  }
}

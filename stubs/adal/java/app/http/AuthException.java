// Stand-in for the directory sign-in library (ADAL): the exception a sign-in ends with.
package app.http;

import java.util.HashMap;
import java.util.List;

public class AuthException extends Exception {
    public final AuthErrorCode errorCode;
    public final AuthErrorCode code;
    public int statusCode;
    public HashMap<String, List<String>> headers;

    public AuthException(AuthErrorCode code) {
        this(code, code.name(), null);
    }

    public AuthException(AuthErrorCode code, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = code;
        this.code = code;
    }
}

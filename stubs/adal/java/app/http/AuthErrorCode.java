// Stand-in for the directory sign-in library (ADAL), which the registry doesn't serve: its error codes.
package app.http;

public enum AuthErrorCode {
    AUTH_FAILED,
    AUTH_FAILED_CANCELLED,
    AUTH_FAILED_NO_TOKEN,
    AUTH_REFRESH_FAILED_PROMPT_NOT_ALLOWED,
    DEVELOPER_INTERNET_PERMISSION_MISSING,
    JSON_PARSE_ERROR,
    NO_NETWORK_CONNECTION_POWER_OPTIMIZATION,
    ON_ACTIVITY_RESULT_INTENT_NULL
}

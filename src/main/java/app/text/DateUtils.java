package app.text;

/**
 * Starts a text from two parts, for callers that append more.
 */
public final class DateUtils {
    public static StringBuilder concatWith(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}

package strings;

/**
 * A builder started from two strings, for callers that go on appending.
 */
public final class StringHelper {
    public static StringBuilder append(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}

/*
 * Replaces null with a new ObjectUtil, so callers always receive a non-null object.
 */
package app.task;

public final class ObjectUtil {
    public static Object requireOrDefault(Object obj) {
        if (obj == null) {
            return new ObjectUtil();
        }
        return obj;
    }
}

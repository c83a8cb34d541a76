/*
 * Lets a caller rethrow any Throwable without a throws clause.
 */
package app.util;

public final class ThrowableUtil {

    /**
     * Rethrows t unchecked; never returns.
     */
    public static void propagate(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        // Checked throwables are wrapped, keeping the original as getCause().
        throw new RuntimeException(t);
    }
}

/*
 * Looks up a resource id by type and name in the context's own package. Returns 0 when the context
 * is null or when getIdentifier finds no match.
 */
package app.util;

import android.content.Context;

public final class ResourceUtils {
    public static int getResourceId(Context context, String resourceType, String resourceName) {
        if (context != null) {
            return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
        }
        return 0;
    }
}

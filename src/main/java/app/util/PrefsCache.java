/*
 * Caches SharedPreferences by file name in a static map, so repeated lookups skip
 * context.getSharedPreferences. The context passed on the first lookup of a name is the one used,
 * and files open in private mode.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class PrefsCache {
    private final static Map<String, SharedPreferences> preferencesCache = new HashMap<>();

    public static SharedPreferences getPreferences(Context context, String name) {
        SharedPreferences sharedPreferences = preferencesCache.get(name);
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            preferencesCache.put(name, sharedPreferences);
        }
        return sharedPreferences;
    }
}

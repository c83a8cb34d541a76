/*
 * Holds a lazily created singleton recording whether the package is installed and its version
 * code. The gmsInstalled field initializer runs before the constructor body, so its value is
 * already set when the constructor checks it. If the package is missing, gmsVersion stays 0 and
 * gmsVersionSupported stays false. getInstance uses double-checked locking on a volatile field.
 */
package app.util;

public class GmsVersion {
    public int gmsVersion;
    public boolean gmsVersionSupported;
    public boolean gmsInstalled = PackageUtil.isPackageInstalled("com.google.android.gms");

    private static volatile GmsVersion instance = null;

    public static GmsVersion getInstance() {
        if (instance == null) {
            synchronized (GmsVersion.class) {
                if (instance == null) {
                    instance = new GmsVersion();
                }
            }
        }
        return instance;
    }

    private GmsVersion() {
        if (gmsInstalled) {
            gmsVersion = PackageUtil.getVersionCode("com.google.android.gms");
            // The version counts as supported when its code is at or above this fixed threshold.
            gmsVersionSupported = gmsVersion >= 9200000;
        }

    }
}

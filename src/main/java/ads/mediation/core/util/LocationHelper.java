package ads.mediation.core.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import ad.loader.core.AdSdkContext;

/** The device's last known location, read once; 0 when none is known or allowed. */
public final class LocationHelper {
    public double latitude;
    public double longitude;

    /**
     * The nested holder delays construction until first use and lets the JVM build it exactly
     * once.
     */
    public static final class Holder {
        public static final LocationHelper INSTANCE = new LocationHelper();
    }

    private LocationHelper() {
        Context context = AdSdkContext.getAppContext();
        if (context == null) {
            // If the app context is not set yet, both values stay 0 for the rest of the process.
            return;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The passive provider returns only a cached fix and starts no new lookup.
            Location location = manager == null ? null : manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException ignored) {
        }
    }
}

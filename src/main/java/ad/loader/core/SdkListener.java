package ad.loader.core;

/**
 * What the host app tells the SDK about itself: its app key, an optional config URL and the
 * values the ad requests carry.
 */
public interface SdkListener {
    String getAppKey();

    /** The full-config URL to use instead of the default, or null. */
    String getConfigUrl();

    /** A host string keyed by an int, e.g. the test device id for an adn id; "" when none. */
    String getString(int key);

    String getAppId();

    String getAppLanguage();

    String getBid();

    String getChannel();

    String getCity();

    String getCountry();

    String getProvince();

    String getPackageVersion();

    String getSdkVersion();

    String getSv();

    int getFlags();

    int getPrivacyFlags();

    boolean isStandardRequest();

    boolean useCustomRequest();
}

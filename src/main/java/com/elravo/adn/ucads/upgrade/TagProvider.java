package com.elravo.adn.ucads.upgrade;

/**
 * The state reported with a "moat_tag" event: the version of the OM JS module in use.
 */
public final class TagProvider {

    public static String getTag() {
        return UpgradeConfig.InstanceHolder.instance.version;
    }
}

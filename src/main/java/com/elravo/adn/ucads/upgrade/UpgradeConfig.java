/*
 * Holds the script version in memory as a singleton created on first access to InstanceHolder,
 * seeded from module_vc in om_js_sp, or 1.0.0 when unset.
 */
package com.elravo.adn.ucads.upgrade;

import ad.loader.core.AdSdkContext;

public final class UpgradeConfig {

    public String version;

    private UpgradeConfig() {
        version = AdSdkContext.getAppContext().getSharedPreferences("om_js_sp", 0).getString("module_vc",
                "1.0.0");
    }

    public static final class InstanceHolder {
        public static UpgradeConfig instance = new UpgradeConfig();
    }
}

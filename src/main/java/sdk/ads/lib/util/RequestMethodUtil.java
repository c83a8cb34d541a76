package sdk.ads.lib.util;

import ad.loader.core.AdSdkContext;

/**
 * Whether ad requests go out as GET (global config "get_req" = 1) instead of a POST body.
 */
public final class RequestMethodUtil {

    public static boolean useGetMethod(AdSdkContext ctx) {
        return ctx.getConfig().getIntOr("get_req", 0) == 1;
    }
}

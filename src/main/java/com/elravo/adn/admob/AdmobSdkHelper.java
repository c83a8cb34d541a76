package com.elravo.adn.admob;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import app.util.Logger;

import com.google.android.gms.ads.AdRequest;
import com.elravo.api.a_2;

public final class AdmobSdkHelper {

    /**
     * 错误码映射, 把 admob SDK 的错误码转换成标准的错误码.
     *
     * @param adnErrorCode admob SDK 的错误码
     * @return 标准的错误码
     */
    public static a_2 mapErrorCode(int adnErrorCode) {
        switch (adnErrorCode) {
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                // The ad request was unsuccessful due to network connectivity.
                return a_2.NETWORK_ERROR;

            case AdRequest.ERROR_CODE_NO_FILL:
                // The ad request was successful, but no ad was returned due to lack of ad inventory.
                return a_2.NO_FILL;

            // An invalid request falls through to default, so it maps to INTERNAL_ERROR like any
            // unknown code.
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                // One of the provided ad request parameters was invalid.
            default:
                // others
                return a_2.INTERNAL_ERROR;
        }
    }

    private static volatile boolean userAgentInited;

    /**
     * 读取一次系统默认的 UA, 每个进程只会走一次逻辑.
     *
     * @param context 用于读取 UA 的 context
     * @return 本次调用是否去读取了 UA
     */
    public static boolean initUserAgent(Context context) {
        // The flag is set before the read. A failing read is therefore never retried. Below API 17
        // the flag is still set and false is returned.
        if (!userAgentInited) {
            userAgentInited = true;
            //WebSettings.getDefaultUserAgent 是 4.2 起开始支持
            if (Build.VERSION.SDK_INT >= 17) {
                try {
                    // The returned string is discarded, because only the read itself is wanted. A
                    // thrown error is logged and the call still returns true.
                    WebSettings.getDefaultUserAgent(context);
                } catch (Throwable throwable) {
                    Logger.log(throwable.getLocalizedMessage());
                }
                return true;
            }
        }
        return false;
    }
}

/*
 * Immutable error values that carry a numeric code, a sub-code and a message, plus shared
 * instances for each error the load path reports. Callers read the code through a() or
 * getErrorCode() and log c(). The sub-code stays 0 unless the three-argument constructor is used,
 * so the shared constants all have sub-code 0.
 */
package com.elravo.api;

/**
 * An ad load error: a code and a message. The constants are the errors the SDK core and the
 * adapters report (also named AdError, AdErrorCode and SdkError by their callers).
 */
public class a_2 {
    /**
     * The 1000 range holds errors raised by the loading core itself, such as a duplicate request
     * or a timeout.
     */
    public static final a_2 e = new a_2(1001, "no ad in the adn response");
    /**
     * Its message matches LOAD_FAILED's, so only the code (1002 vs 2002) tells the two apart in
     * c() output.
     */
    public static final a_2 f = new a_2(1002, "load failed");
    public static final a_2 h = new a_2(1003, "same request is loading");
    public static final a_2 k = new a_2(1004, "slot config fetch failed");
    public static final a_2 l = new a_2(1005, "load timeout");
    public static final a_2 m = new a_2(1006, "sdk not available");
    public static final a_2 p = new a_2(1007, "preload not allowed");

    /**
     * The 2000 range holds per-network results that adapters map their own errors onto; UNKNOWN
     * (2019) catches anything unmapped.
     */
    public static final a_2 NO_FILL = new a_2(2001, "no fill");
    public static final a_2 LOAD_FAILED = new a_2(2002, "load failed");
    public static final a_2 REQUEST_FAILED = new a_2(2003, "request failed");
    public static final a_2 REQUEST_REFUSED = new a_2(2004, "request refused");
    public static final a_2 REQUEST_LIMIT = new a_2(2005, "request limit");
    public static final a_2 NETWORK_ERROR = new a_2(2006, "network error");
    public static final a_2 INTERNAL_ERROR = new a_2(2007, "internal error");
    public static final a_2 INIT_ERROR = new a_2(2008, "init error");
    public static final a_2 SDK_NOT_READY = new a_2(2009, "sdk not ready");
    public static final a_2 SDK_INNER_ERROR = new a_2(2010, "sdk inner error");
    public static final a_2 NOT_READY = new a_2(2011, "ad not ready");
    public static final a_2 NO_CACHE = new a_2(2012, "no cache");
    public static final a_2 AD_EXPIRED = new a_2(2013, "ad expired");
    public static final a_2 AD_SHOW_ERROR = new a_2(2014, "ad show error");
    public static final a_2 AD_SIZE_INVALID = new a_2(2015, "ad size invalid");
    public static final a_2 UNSUPPORTED_AD_SIZE = new a_2(2016, "unsupported ad size");
    public static final a_2 UNSUPPORTED_AD_TYPE = new a_2(2017, "unsupported ad type");
    public static final a_2 ADN_LOADING = new a_2(2018, "adn is loading");
    public static final a_2 UNKNOWN = new a_2(2019, "unknown error");
    /**
     * The 3000 range covers failures inside a third-party ad SDK, not in this one.
     */
    public static final a_2 ERROR_CODE_THIRD_PART_NOT_INIT = new a_2(3001, "third party sdk not init");
    public static final a_2 ERROR_CODE_THIRD_PART_REQUEST_FAILED = new a_2(3002, "third party request failed");
    public static final a_2 ERROR_CODE_THIRD_PART_SDK_ERROR = new a_2(3003, "third party sdk error");
    public static final a_2 NEW_SDK_ERROR_CODE_REQUEST_ERR = new a_2(3004, "request error");

    private final int code;
    /**
     * This is 0 when the two-argument constructor built the error; no shared constant sets it.
     */
    private final int subCode;
    private final String message;

    public a_2(int code, String message) {
        this(code, 0, message);
    }

    public a_2(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    /** The error code. */
    public int a() {
        return code;
    }

    /** The message. */
    public String b() {
        return message;
    }

    /** Code and message, as reported to stats. */
    public String c() {
        // The code comes first, so LOAD_FAILED gives "2002:load failed" and f gives "1002:load
        // failed".
        return code + ":" + message;
    }

    public int getErrorCode() {
        return code;
    }

    public int getSubErrorCode() {
        return subCode;
    }

    @Override
    public String toString() {
        // Printing an error gives the same "code:message" text as c().
        return c();
    }
}

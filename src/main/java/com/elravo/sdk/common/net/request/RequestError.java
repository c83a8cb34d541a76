package com.elravo.sdk.common.net.request;

import java.io.IOException;

/**
 * A request that got no HTTP answer. errorCode: -1 I/O failure, -2 timeout, -3 bad URL.
 */
public final class RequestError extends IOException {
    public final int errorCode;

    public RequestError(int errorCode, Throwable cause) {
        super(String.valueOf(cause), cause);
        this.errorCode = errorCode;
    }
}

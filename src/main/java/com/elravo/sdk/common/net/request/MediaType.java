/*
 * Wraps a Content-Type string, which HttpCall sends unchanged via toString().
 */
package com.elravo.sdk.common.net.request;

/**
 * A Content-Type value, sent as given.
 */
public final class MediaType {
    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        // The value is not checked or normalized.
        return new MediaType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}

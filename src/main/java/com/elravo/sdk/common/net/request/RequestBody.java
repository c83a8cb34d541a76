/*
 * Holds the bytes of a request body and their media type; HttpCall sends exactly these bytes with
 * a fixed length.
 */
package com.elravo.sdk.common.net.request;

/**
 * The bytes a request sends, with their type.
 */
public final class RequestBody {
    public final MediaType contentType;
    public final byte[] data;

    private RequestBody(MediaType contentType, byte[] data) {
        this.contentType = contentType;
        this.data = data;
    }

    /**
     * Only the first length bytes are copied, so the body does not see later changes to data. A
     * length larger than data.length throws.
     */
    public static RequestBody create(MediaType contentType, byte[] data, int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(data, 0, bytes, 0, length);
        return new RequestBody(contentType, bytes);
    }
}

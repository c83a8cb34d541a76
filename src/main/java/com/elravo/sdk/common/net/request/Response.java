/*
 * Holds the result of one HTTP exchange: the status, the request that produced it, and a body that
 * streams from the connection. HttpCall fills these fields before calling onResponse and closes
 * the stream right after. The body has to be read during that call.
 */
package com.elravo.sdk.common.net.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An HTTP answer. The body reads the live connection, so it is readable only inside onResponse.
 */
public final class Response {
    public int code;
    public Request request;
    public ResponseBody body;

    public static final class ResponseBody {
        private final InputStream stream;
        /**
         * This is -1 when the server gave no Content-Length.
         */
        private final long length;

        ResponseBody(InputStream stream, long length) {
            this.stream = stream;
            this.length = length;
        }

        public InputStream byteStream() {
            return stream;
        }

        public long contentLength() {
            return length;
        }

        /**
         * Reads to end of stream in 8 KiB chunks and gives an empty array when there is no stream
         * (such as a null error stream). The stream is consumed, so a second call returns only
         * what is left.
         */
        public byte[] bytes() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (stream != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toByteArray();
        }

        public String string() throws IOException {
            // The bytes are decoded as UTF-8 whatever charset the server declared.
            return new String(bytes(), "UTF-8");
        }
    }
}

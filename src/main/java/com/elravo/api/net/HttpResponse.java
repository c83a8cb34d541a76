/*
 * Result of a request: status code and message, headers, and the body as bytes or a stream.
 */
package com.elravo.api.net;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HttpResponse {
	public Map<String, List<String>> getHeaders();

	public String getHeader(String name);

	public byte[] getBody();

	public String getMessage();

	public int getCode();

	InputStream getStream();
}

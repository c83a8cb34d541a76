/*
 * Outgoing HTTP request as an executor reads it: URL, method, headers, body, length, timeout and
 * cache flag, with setters for headers and redirects.
 */
package com.elravo.api.net;

import java.util.List;
import java.util.Map;

public interface HttpRequest {
	public Map<String, List<String>> getHeaders();

	public String getHeader(String name);

	public byte[] getBody();

	public void setHeader(String name, String value);

	public void setRedirectEnabled(boolean enabled);

	long getContentLength();
	
	public String getMethod();

	public long getTimeoutMs();

	public boolean isCacheable();

	public String getUrl();
}

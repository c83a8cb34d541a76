/*
 * Sends an HttpRequest either blocking and returning the response, or asynchronously through a
 * NetCallback.
 */
package com.elravo.api.net;

public interface HttpExecutor {
	public HttpResponse execute(HttpRequest request);

	public void executeAsync(HttpRequest request,
                             NetCallback callback);
}

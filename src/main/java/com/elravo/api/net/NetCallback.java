/*
 * Outcome of an asynchronous request: the response, or an error code and message.
 */
package com.elravo.api.net;

public interface NetCallback {
	public void onSuccess(HttpResponse response);

	public void onError(int code, final String message);
}

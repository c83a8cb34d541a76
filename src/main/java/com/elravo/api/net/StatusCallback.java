/*
 * Reports a file path and whether the operation on it succeeded.
 */
package com.elravo.api.net;

public interface StatusCallback {
	void onResult(String filepath, boolean isSuccess);
}

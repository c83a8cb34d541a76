/*
 * Reports, for an image URL, whether loading succeeded and the bitmap.
 */
package com.elravo.api.net;

import android.graphics.Bitmap;

public interface ImageCallback {
	void onImageLoaded(String imageUrl, final boolean isSuccess, final Bitmap bitmap);
}

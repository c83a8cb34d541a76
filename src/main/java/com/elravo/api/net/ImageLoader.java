package com.elravo.api.net;

import android.widget.ImageView;

/**
 * display reports through ImageCallback; both download methods report through StatusCallback.
 */
public interface ImageLoader {
	public void display(String url,
			ImageView imageView,
                        ImageView.ScaleType scaleType, ImageCallback callback);

	public void download(String filepath, StatusCallback callback);

	public void downloadAsync(String filepath, StatusCallback callback);

	/**
	 * Makes a cover image of a downloaded video and reports the image's path.
	 */
	public void loadThumbnailBitmap(String videoPath, StatusCallback callback);
}

/*
 * Callback for a bitmap load: onSuccess receives the bitmap, and onError reports a failure.
 */
package com.rallatec.cartoon.mankan.common.imageloader;

import android.graphics.Bitmap;

/**
 * 图片加载listener
 */
public interface GlideBitmapLoadingListener {
	void onSuccess(Bitmap bitmap);

	void onError();
}

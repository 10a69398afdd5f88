/*
 * Receives the image from AsyncImageDownload on the main thread; the image can be null.
 */
package com.alvora.expomro.requests;

import android.graphics.Bitmap;

public interface CallBackDownloadImage {
    void downloadComplete(Bitmap result);
}

/*
 * Callbacks for the start and the end of loading an image into a view.
 */
package app.network;

import android.view.View;

public interface ImageLoadCallback {

    void onLoadStarted(String url, View image, boolean memoryCache);

    void onLoadFinished(String url, View image, boolean network);

}

/*
 * What a swipe-back gesture in snapshot mode asks of its screen: the picture shown behind the
 * sliding content, and what to do once the content has settled off-screen.
 */
package app.ui

import android.graphics.Bitmap

class BackListener(
    val snapshotProvider: (() -> Bitmap?)?,
    val onSwipeFinished: (() -> Unit)?,
)

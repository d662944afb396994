/*
 * Extends BarcodeView so that the camera preview is paused and resumed again whenever an already
 * laid-out view changes size.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.util.AttributeSet
import com.journeyapps.barcodescanner.BarcodeView

open class ResizableBarcodeView(
    context: Context, attrs: AttributeSet,
) : BarcodeView(context, attrs) {
    final override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        // только при смене уже ненулевого размера
        if (oldWidth > 0 && oldHeight > 0 && width > 0 && height > 0 && cameraInstance != null) {
            pause()
            resume()
        }
    }
}

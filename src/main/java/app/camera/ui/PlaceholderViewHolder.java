/*
 * CameraViewHolder subtype whose class alone marks the grid-filling placeholder cell for
 * CamerasAdapter's instanceof checks.
 */
package app.camera.ui;

import android.view.View;


public final class PlaceholderViewHolder extends CameraViewHolder {
    public PlaceholderViewHolder(View view, CameraOpenCallback dispatchingCallback) {
        super(view, dispatchingCallback);
    }
}

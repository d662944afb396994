/*
 * Holds a CamerasListFragment reference and is passed to the host's observeCameras.
 */
package app.camera.ui;

public final class CamerasListObserver {
    public final CamerasListFragment target;

    public CamerasListObserver(CamerasListFragment camerasListFragment) {
        this.target = camerasListFragment;
    }
}

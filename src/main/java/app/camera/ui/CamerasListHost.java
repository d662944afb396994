/*
 * Contract that the cameras list fragment looks for among its parents or in m0(), to get state and
 * cameras and to handle clicks.
 */
package app.camera.ui;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.camera.model.BackendKind;
import app.camera.model.CameraSummary;

/**
 * Владелец экрана со списком камер: отдаёт состояние и список камер
 * и принимает выбранную камеру.
 */
public interface CamerasListHost {
    LiveData getStateLiveData();
    BackendKind getCamerasSource();
    boolean isEditMode();
    /**
     * The observer carries the fragment that registered it.
     */
    void observeCameras(LifecycleOwner lifecycleOwner, CamerasListObserver observer);
    void onCameraClick(CameraSummary cameraSummary);
}

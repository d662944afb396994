/*
 * Turns the first value of each sensor reading into an update posted to a handler. At or below 45
 * it posts a task that turns the camera torch on, and at or above 450 one that turns it off. Values
 * strictly between the two post nothing, so the last posted state holds until a threshold is
 * crossed.
 */
package device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import com.journeyapps.barcodescanner.camera.CameraManager;

public final class ProximitySensorListener implements SensorEventListener {
    public Handler handler;
    public CameraManager callback;

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        Handler handler = this.handler;
        float sensorValue = event.values[0];
        if (sensorValue <= 45.0f) {
            handler.post(() -> callback.setTorch(true));
        } else if (sensorValue >= 450.0f) {
            handler.post(() -> callback.setTorch(false));
        }
    }
}

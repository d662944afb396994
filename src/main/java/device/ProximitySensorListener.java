/*
 * Turns the first value of each sensor reading into an update posted to a handler. At or below 45
 * it posts an ItemsUpdateTask with true, and at or above 450 it posts one with false. Values
 * strictly between the two post nothing, so the last posted state holds until a threshold is
 * crossed.
 */
package device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import app.dispatch2.ItemsUpdateTask;

import lighting.LightTarget;

public final class ProximitySensorListener implements SensorEventListener {
    public Handler handler;
    public LightTarget callback;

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
            handler.post(new ItemsUpdateTask(this, true, 1));
        } else if (sensorValue >= 450.0f) {
            handler.post(new ItemsUpdateTask(this, false, 1));
        }
    }
}

/*
 * Filters CameraCommon values against the camera id of a stored Condition. Every kind runs the
 * same test: whether the candidate is the camera whose id the condition holds.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import java.util.function.Predicate;

import org.cyberix.android.iotapi.entity.camera.CameraCommon;
import org.cyberix.android.iotapi.entity.script.Condition;

public final class CameraConditionPredicate implements Predicate {

    public CameraConditionPredicate(Condition condition, int kind) {
        this.kind = kind;
        this.condition = condition;
    }

    @Override
    public boolean test(Object o) {
        // A candidate that is not a CameraCommon throws ClassCastException in every branch.
        switch (kind) {
            case 0:
                return isConditionCamera((CameraCommon) o, condition.getCameraId());
            case 2:
                return isConditionCamera((CameraCommon) o, condition.getCameraId());
            case 1:
                return isConditionCamera((CameraCommon) o, condition.getCameraId());
            default:
                return isConditionCamera((CameraCommon) o, condition.getCameraId());
        }
    }

    public final int kind;

    public final Condition condition;

    /** Whether the camera is the one whose id the condition names. */
    private static boolean isConditionCamera(CameraCommon camera, String cameraId) {
        return camera.getId() != null && camera.getId().equals(cameraId);
    }
}

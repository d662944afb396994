/*
 * Filters CameraCommon values against the camera id of a stored Condition. Every kind runs the
 * same test: it passes the candidate and condition.getCameraId() to com.bumptech.glide.c_2.x and
 * returns that answer.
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
                return com.bumptech.glide.c_2.x((CameraCommon) o, condition.getCameraId());
            case 2:
                return com.bumptech.glide.c_2.x((CameraCommon) o, condition.getCameraId());
            case 1:
                return com.bumptech.glide.c_2.x((CameraCommon) o, condition.getCameraId());
            default:
                return com.bumptech.glide.c_2.x((CameraCommon) o, condition.getCameraId());
        }
    }

    public final int kind;

    public final Condition condition;
}

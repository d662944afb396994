/*
 * Two constants: motion detected and no motion detected.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

public enum MotionDetection {
    NO_MOTION_DETECTION,
    MOTION_DETECTION
}

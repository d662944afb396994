/*
 * Tutorial progress states. The declared order puts IN_PROGRESS before IDLE, so ordinal order does
 * not follow the progression.
 */
package org.cyberix.android.app.smart_home.ui.activity.showcase.onboarding;

public enum TutorialHelper$TutorialState {
    /** состояние обработки ноды, пока она не окажется в MAIN ALL SHOWN */
    IN_PROGRESS,
    /** туториал не запускался */
    IDLE,
    /** основная нода обработалась */
    MAIN_SHOWN,
    /** все дочерние ноды обработались */
    ALL_SHOWN
}

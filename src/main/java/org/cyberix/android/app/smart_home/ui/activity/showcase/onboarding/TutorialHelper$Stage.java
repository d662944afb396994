/*
 * Three walkthrough stages, declared in order house, room, device.
 */
package org.cyberix.android.app.smart_home.ui.activity.showcase.onboarding;

enum TutorialHelper$Stage {
    HOUSE,
    ROOM,
    DEVICE
}

/*
 * What the startup sequence does once it has settled: send the push token, switch back to the
 * local server, or relaunch the app the legacy way.
 */
package org.cyberix.android.app.smart_home.ui.activity.main;

public enum BootstrapOutcome {
    SEND_TOKEN,
    RESWITCH_TO_LOCAL,
    RELAUNCH_LEGACY
}

/*
 * Build constants that the Android build generates from the build file. BASE_URL is the web host
 * the help pages are opened on; the system property "smarthome.base.url" points it elsewhere (a
 * run or test points it at this machine).
 */
package org.cyberix.android.app.smart_home_services;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "org.cyberix.android.app.smart_home_services";
    public static final String BASE_URL = System.getProperty("smarthome.base.url", "http://localhost:8080");

    private BuildConfig() {
    }
}

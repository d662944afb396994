/*
 * Build constants that the Android build generates from the build file. BASE_URL is the web host
 * the help pages are opened on; the system property "smarthome.base.url" points it elsewhere (a
 * run or test points it at this machine). APPMETRICA_API_KEY is the analytics key the start hands to
 * AppMetrica; the build takes it from the system property "smarthome.appmetrica.key" (the first
 * commit's placeholder otherwise, which the library refuses).
 */
package org.cyberix.android.app.smart_home_services;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "org.cyberix.android.app.smart_home_services";
    public static final String BASE_URL = System.getProperty("smarthome.base.url", "http://localhost:8080");
    public static final String APPMETRICA_API_KEY = System.getProperty("smarthome.appmetrica.key", "YOUR_APPMETRICA_API_KEY");

    private BuildConfig() {
    }
}

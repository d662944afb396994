/*
 * Keeps ApplicationSmartHome.mainActivityActive in step with a MainActivity being created and
 * destroyed. The check matches a substring of the activity's local class name, so any activity
 * whose name contains "MainActivity" sets and clears the flag.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.cyberix.android.app.smart_home.ApplicationSmartHome;

public final class MainActivityTracker implements Application.ActivityLifecycleCallbacks {
    private final ApplicationSmartHome application;

    public MainActivityTracker(ApplicationSmartHome application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity.getLocalClassName().contains("MainActivity")) {
            application.mainActivityActive = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.getLocalClassName().contains("MainActivity")) {
            application.mainActivityActive = false;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

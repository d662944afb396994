/*
 * Holds a single GuardActivity reference; isXiaomi is computed once at class load from a
 * case-insensitive match on the device manufacturer.
 */
package app.form.state;

import android.os.Build;

import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity;

public final class GuardActivityHolder {

    public static final boolean isXiaomi = Build.MANUFACTURER.equalsIgnoreCase( "xiaomi" );
    public final GuardActivity guardActivity;

    public GuardActivityHolder( GuardActivity guardActivity ) {
        this.guardActivity = guardActivity;
    }
}

/*
 * Lists the archive keep policies, each tied to the string resource for its title, which
 * getTitleRes returns. $ENTRIES is built once from values() at class initialization.
 */
package app.camera.settings;

import org.cyberix.android.app.smart_home_services.R;

public enum KeepPolicy {
    KEEP_ARCHIVE(R.string.feature_camera_keep_record),
    KEEP_ARCHIVE_CONST(R.string.feature_camera_keep_record_const),
    KEEP_EVENT(R.string.feature_camera_keep_events);

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final int titleRes;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private KeepPolicy(int i2) {
        this.titleRes = i2;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public static final class Companion {
    }
}

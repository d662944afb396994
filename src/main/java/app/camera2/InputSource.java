/*
 * Three input sources, archive, control and microphone; getEntries exposes the entries list built
 * once from values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum InputSource {
    ARCHIVE,
    CONTROL,
    MICROPHONE;

    private static final EnumEntries entries = AppUtils.enumEntries(values());

    public static final EnumEntries getEntries() {
        return InputSource.entries;
    }
}

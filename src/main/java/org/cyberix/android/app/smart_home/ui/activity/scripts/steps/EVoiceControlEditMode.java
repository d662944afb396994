/*
 * Two edit modes, voice command and speaker phrase, with an entries object built once from
 * values().
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum EVoiceControlEditMode {
    VOICE_COMMAND,
    SPEAKER_PHRASE;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

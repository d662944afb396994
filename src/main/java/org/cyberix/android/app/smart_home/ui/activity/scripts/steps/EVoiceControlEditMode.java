/*
 * Two edit modes, voice command and speaker phrase, with an entries object built once from
 * values().
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps;

import app.common.snackbar.b_2;

import app.serialization.a_2;

public enum EVoiceControlEditMode {
    VOICE_COMMAND,
    SPEAKER_PHRASE;

    private static final a_2 $ENTRIES = b_2.p(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}

/*
 * Lists the kinds of titles, script phrases and notification text a ValidationRequest can name.
 */
package org.cyberix.android.iotapi.entity.house;

public enum ValidationType {
    DEVICE_TITLE,
    CHANNEL_TITLE,
    ROOM_TITLE,
    GROUP_TITLE,
    SCRIPT_TITLE,
    SCRIPT_PHRASE_ACTIVATION,
    SCRIPT_PHRASE_SPEECH,
    VOICE_NOTIFY_TEXT,
}

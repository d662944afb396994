/*
 * Defines three modes; the boolean switch in VoiceSettings sets only ON or OFF, never DISABLED.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;

/**
 * Voice sound feedback mode.
 */
public enum VoiceSoundFeedback implements Serializable {
    ON,
    OFF,
    DISABLED;
}

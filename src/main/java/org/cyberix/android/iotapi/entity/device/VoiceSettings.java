/*
 * Holds voice flags and a feedback mode. The mode passes through ActivityUtils helpers on both
 * read and write, with OFF as the fallback argument.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;

import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils;

public class VoiceSettings implements Serializable {
    private boolean voiceFeedbackGeneral;

    private boolean voiceIntegration;

    private boolean voiceSupport;

    private VoiceSoundFeedback voiceSoundFeedback;

    public final boolean isVoiceIntegration() {
        return voiceIntegration;
    }

    public final void setVoiceIntegration(final boolean voiceIntegration) {
        this.voiceIntegration = voiceIntegration;
    }

    public final VoiceSoundFeedback getVoiceSoundFeedback() {
        // The stored value is passed with OFF to ActivityUtils.orDefaultFeedback, and the result
        // is cast back to VoiceSoundFeedback.
        return (VoiceSoundFeedback) ActivityUtils.orDefaultFeedback(voiceSoundFeedback, VoiceSoundFeedback.OFF);
    }

    public final boolean isVoiceSupport() {
        return voiceSupport;
    }

    /**
     * Sets the voice sound feedback mode, falling back to {@code OFF}
     *
     * @param feedback user provided state voice feedback enum
     */
    public final void setVoiceSoundFeedback(final VoiceSoundFeedback feedback) {
        this.voiceSoundFeedback = (VoiceSoundFeedback) ActivityUtils.orFallbackFeedback(feedback, VoiceSoundFeedback.OFF);
    }

    /**
     * Switches voice sound feedback on or off
     *
     * @param soundFeedbackEnabled {@code ON} if {@code true}, {@code OFF} otherwise
     */
    public final void setSoundFeedbackEnabled(final boolean soundFeedbackEnabled) {
        // This switch only produces ON or OFF; within this class, DISABLED can be set only through
        // setVoiceSoundFeedback.
        if (soundFeedbackEnabled) {
            voiceSoundFeedback = VoiceSoundFeedback.ON;
        } else {
            voiceSoundFeedback = VoiceSoundFeedback.OFF;
        }
    }
}

/*
 * Maps each VoiceSoundFeedback ordinal to a fixed case number (ON 1, OFF 2, DISABLED 3), so the
 * switch cases do not depend on the enum's declaration order. Ordinals not listed here stay 0.
 */
package app.devicegroup2;

import org.cyberix.android.iotapi.entity.device.VoiceSoundFeedback;

/**
 * Ordinal lookup table used by switches over {@link VoiceSoundFeedback}.
 */
public abstract class VoiceFeedbackMapping {
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$device$VoiceSoundFeedback;

    static {
        int[] mapping = new int[VoiceSoundFeedback.values().length];
        // Each assignment is guarded separately, so a constant missing at run time leaves its slot
        // 0 instead of failing class initialization.
        try {
            mapping[VoiceSoundFeedback.ON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[VoiceSoundFeedback.OFF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[VoiceSoundFeedback.DISABLED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$entity$device$VoiceSoundFeedback = mapping;
    }
}

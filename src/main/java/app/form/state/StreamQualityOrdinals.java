/*
 * Maps each EStreamQuality ordinal to a small index for switch statements: LOW becomes 1, MEDIUM 2
 * and HIGH 3. Any other constant keeps the default 0.
 */
package app.form.state;

import org.cyberix.android.iotapi.entity.camera.EStreamQuality;

public abstract class StreamQualityOrdinals {

    // Switch indices for EStreamQuality constants
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$camera$EStreamQuality;

    static {
        int[] ordinals = new int[EStreamQuality.values().length];
        try {
            // Each entry is guarded separately, so a constant missing at runtime only skips its
            // own slot instead of failing class initialization.
            ordinals[EStreamQuality.QUALITY_LOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EStreamQuality.QUALITY_MEDIUM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EStreamQuality.QUALITY_HIGH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$entity$camera$EStreamQuality = ordinals;
    }
}

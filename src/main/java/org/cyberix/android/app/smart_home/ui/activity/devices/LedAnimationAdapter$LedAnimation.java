/*
 * Lists the LED animation modes, each with a string id and a drawable icon. Fast and slow variants
 * of one effect share an icon, so only valueId tells them apart. The entry list is built once from
 * values() and shared.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import app.common.snackbar.AppUtils;

import kotlin.enums.EnumEntries;

import org.cyberix.android.app.smart_home_services.R;

enum LedAnimationAdapter$LedAnimation {
    DEFAULT("default", R.drawable.ic_animation_bright_light),
    RAINBOW_FAST("rainbowFast", R.drawable.ic_animation_rainbow),
    RAINBOW_SLOW("rainbowSlow", R.drawable.ic_animation_rainbow),
    FLASHES_FAST("flashesFast", R.drawable.ic_animation_flashing),
    FLASHES_SLOW("flashesSlow", R.drawable.ic_animation_flashing),
    FLASHES_RANDOM("flashesRandom", R.drawable.ic_animation_flashing),
    SHIMMER_FAST("shimmerFast", R.drawable.ic_animation_shine),
    SHIMMER_SLOW("shimmerSlow", R.drawable.ic_animation_shine),
    BREATHING_FAST("breathingFast", R.drawable.ic_animation_breath),
    BREATHING_SLOW("breathingSlow", R.drawable.ic_animation_breath),
    FIRE("fire", R.drawable.ic_animation_fireplace),
    SOS("sos", R.drawable.ic_animation_bell);

    private static final EnumEntries ENTRIES = AppUtils.enumEntries(values());

    public static final LedAnimationCompanion Companion = new LedAnimationCompanion();

    /**
     * This is a camelCase string that is unique for each constant. The icon field is not unique,
     * since RAINBOW_FAST and RAINBOW_SLOW use the same drawable.
     */
    private final String valueId;
    private final int icon;

    LedAnimationAdapter$LedAnimation(String valueId, int icon) {
        this.valueId = valueId;
        this.icon = icon;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final String getValueId() {
        return this.valueId;
    }
}

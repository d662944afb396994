/*
 * Translates ECameraAbility ordinals into dense case numbers 1 to 7, for a switch over the on/off
 * abilities and the sound detection mode. Abilities not listed keep 0 and reach the switch's
 * default branch.
 */
package app.camera.quality;

import org.cyberix.android.iotapi.entity.camera.ECameraAbility;

public abstract class CameraAbilityMap {

    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$camera$ECameraAbility;


    static {
        // Sized from values(), so every ordinal has a slot. For example, an ability with ordinal 3
        // is looked up as map[3], even when it is unmapped.
        int[] map = new int[ECameraAbility.values().length];
        // Each assignment has its own guard, so a constant that no longer exists at runtime drops
        // only its own case and the rest of the table is still filled.
        try {
            map[ECameraAbility.CHANGE_DETECTION_ON_OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[ECameraAbility.CHANGE_PERSON_ON_OFF.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[ECameraAbility.CHANGE_LINECROSS_ON_OFF.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[ECameraAbility.CHANGE_PERIMETER_ON_OFF.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[ECameraAbility.CHANGE_PATROL_ON_OFF.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[ECameraAbility.CHANGE_SABOTAGE_ON_OFF.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[ECameraAbility.CHANGE_SOUND_DETECTION_MODE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$org$cyberix$android$iotapi$entity$camera$ECameraAbility = map;
    }
}

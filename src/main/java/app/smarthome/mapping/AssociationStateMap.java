/*
 * Builds two lookup tables once, when the class loads, mapping enum ordinals to case numbers 1 and
 * up. A switch then reads the table by the constant's ordinal instead of relying on ordinals fixed
 * when the switch was compiled. Slots left unset stay 0, which matches no case and so goes to
 * default.
 */
package app.smarthome.mapping;

import org.cyberix.android.iotapi.net.messages.EAssociationState;
import org.cyberix.android.iotapi.net.messages.ESubState;

// Ordinal-to-case tables for switches over the association enums.
public abstract class AssociationStateMap {
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$net$messages$EAssociationState;
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$net$messages$ESubState;

    static {
        // The table is sized from values() at run time, so every ordinal of the enum present when
        // the class loads has a slot.
        int[] states = new int[EAssociationState.values().length];
        // Each constant sits in its own try block. A constant missing at run time throws
        // NoSuchFieldError, which is swallowed, so only that slot stays 0 and the others are still
        // filled. For example, if ERROR_TIMEOUT exists its slot holds 4 and the switch takes case
        // 4.
        try {
            states[EAssociationState.ERROR_INTERVIEW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            states[EAssociationState.ERROR_INTERVIEW_NOT_STARTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            states[EAssociationState.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            states[EAssociationState.ERROR_TIMEOUT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            states[EAssociationState.START.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            states[EAssociationState.PROGRESS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            states[EAssociationState.READY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            states[EAssociationState.SUCCESS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            states[EAssociationState.REQUEST_DEVICE_CLASS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            states[EAssociationState.UNKNOWN.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$net$messages$EAssociationState = states;
        // Same scheme for the sub-states, with cases 1 to 5.
        int[] subStates = new int[ESubState.values().length];
        try {
            subStates[ESubState.DEVICE_UPDATING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            subStates[ESubState.DEVICE_CONFIGURING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            subStates[ESubState.EVI_CONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            subStates[ESubState.EVI_REGISTRATION_FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            subStates[ESubState.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$net$messages$ESubState = subStates;
    }
}

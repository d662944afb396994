/*
 * Maps RegistrationStage ordinals to case numbers 1, 2 and 3 for WAITING, CONNECTING and REGISTER,
 * so stage switches don't depend on ordinal order.
 */
package app.audio;

import app.wizard.flow.RegistrationStage;

// Таблица соответствия для switch по этапам регистрации камеры.
public abstract class ConnectStateMap {
    public static final int[] $SwitchMap$app$wizard$flow$RegistrationStage;

    static {
        int[] stages = new int[RegistrationStage.values().length];
        // A stage missing at runtime only leaves its slot at 0 instead of failing class setup.
        try {
            stages[RegistrationStage.WAITING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stages[RegistrationStage.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stages[RegistrationStage.REGISTER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$wizard$flow$RegistrationStage = stages;
    }
}

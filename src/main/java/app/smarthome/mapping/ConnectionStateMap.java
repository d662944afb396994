/*
 * Built once when the class loads; the table is sized from values(), and a missing constant leaves
 * its slot 0 so the switch falls to default.
 */
package app.smarthome.mapping;

import app.wizard.flow.SetupStage;

// Ordinal-to-case table for switches over the setup stage enum.
public abstract class ConnectionStateMap {
    public static final int[] $SwitchMap$setup$SetupStage;

    static {
        int[] stages = new int[SetupStage.values().length];
        try {
            stages[SetupStage.CONNECTING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stages[SetupStage.UPDATING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stages[SetupStage.SETUP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$setup$SetupStage = stages;
    }
}

/*
 * Handles the air-conditioner control buttons of ConditionerFragment. The type picks temperature
 * up, temperature down, fan speed or airflow direction. Only the onError callback acts, sending
 * the matching command or parameter to the panel. onStart and onStop only read the type, and the
 * private start and stop hooks have empty bodies.
 */
package app.ir.fragments;

import ui.callbacks.Callbacks;

public final class ACControlAction implements Callbacks {
    /**
     * 0 temperature up, 1 temperature down, 2 speed, anything else direction.
     */
    public final int type;
    public final ConditionerFragment panel;

    public ACControlAction(ConditionerFragment conditionerFragment, int i) {
        this.type = i;
        this.panel = conditionerFragment;
    }

    private final void onStartTempUp() {
    }

    private final void onStopTempUp() {
    }

    private final void onStartTempDown() {
    }

    private final void onStopTempDown() {
    }

    private final void onStartSpeed() {
    }

    private final void onStopSpeed() {
    }

    private final void onStartDirection() {
    }

    private final void onStopDirection() {
    }

    @Override // ui.callbacks.Callbacks
    public final void onStart() {
        int type = this.type;
    }

    @Override // ui.callbacks.Callbacks
    public final void onStop() {
        int type = this.type;
    }

    @Override // ui.callbacks.Callbacks
    public final void onError() {
        switch (this.type) {
            case 0:
                // Temperature changes use sendCommand with a bare name, while speed and direction
                // go through sendCommandValue.
                this.panel.sendCommand("TEMP_UP");
                break;
            case 1:
                this.panel.sendCommand("TEMP_DOWN");
                break;
            case 2:
                // Speed is advanced with NEXT rather than set to a named value.
                this.panel.sendCommandValue("SPEED", "NEXT");
                break;
            default:
                ConditionerFragment conditionerFragment = this.panel;
                // Direction can only be changed in modes that allow it.
                if (conditionerFragment.getDirectionSupported()) {
                    // Nothing is sent when directionSupported is false, so the button has no effect
                    // in such a mode.
                    conditionerFragment.sendCommandValue("DIRECTION", "NEXT");
                }
                break;
        }
    }
}

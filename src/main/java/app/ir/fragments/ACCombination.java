/*
 * Immutable value holding an air-conditioner mode, fan speed and temperature, with equality and
 * hashing over all three fields so it can serve as a map key or set element.
 */
package app.ir.fragments;

import app.text2.Utils;
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.ACMode;
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.ACSpeed;

public final class ACCombination {
    public final ACMode mode;
    public final ACSpeed speed;
    public final int temperature;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ACCombination)) {
            return false;
        }
        ACCombination aCCombination = (ACCombination) other;
        // mode and speed are compared with ==, so two instances match only when they hold the same
        // objects.
        if (this.mode != aCCombination.mode) {
            return false;
        }
        return this.speed == aCCombination.speed && this.temperature == aCCombination.temperature;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with the usual multiplier of 31; mode and speed must be non-null
        // here or hashCode throws NullPointerException.
        return (((this.mode.hashCode() * 31) + this.speed.hashCode()) * 31) + Integer.hashCode(this.temperature);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ACCombination(mode=");
        sb.append(this.mode);
        sb.append(", speed=");
        sb.append(this.speed);
        sb.append(", temp=");
        // Appends the temperature and then the closing parenthesis, so a temperature of 24 ends
        // the text with ", temp=24)".
        return Utils.appendIntAndString(sb, this.temperature, ")");
    }

    public ACCombination(ACMode aCMode, ACSpeed aCSpeed, int i) {
        this.mode = aCMode;
        this.speed = aCSpeed;
        this.temperature = i;
    }

    /**
     * Reads an AC action key of the form MODE_SPEED_TEMP, such as COOL_AUTO_24; any other key
     * gives null.
     */
    public static ACCombination fromKey(String key) {
        String[] parts = key.split("_");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new ACCombination(ACMode.valueOf(parts[0]), ACSpeed.valueOf(parts[1]), Integer.parseInt(parts[2]));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

/*
 * Five named timer Effects; equals is not overridden, so presets compare by identity and each
 * constant differs from the other four.
 */
package api.connection;

public final class TimerPreset implements Effect {
    public static final TimerPreset EXTENDED = new TimerPreset();
    public static final TimerPreset LONG = new TimerPreset();
    public static final TimerPreset MAXIMUM = new TimerPreset();
    public static final TimerPreset MEDIUM = new TimerPreset();
    public static final TimerPreset SHORT = new TimerPreset();
}

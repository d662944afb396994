/*
 * Bus event carrying only an integer code, such as 2 or 3.
 */
package app.smarthome.data;

public final class BusEvent {
    public final int code;

    public BusEvent(int code) {
        this.code = code;
    }
}

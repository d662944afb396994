/*
 * Each state carries a fixed negative code: NO_UPDATE is -2 and IN_QUEUE is -1.
 */
package app.model;

public enum UpdateState {
    NO_UPDATE(-2),
    IN_QUEUE(-1);

    private final int value;

    UpdateState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}

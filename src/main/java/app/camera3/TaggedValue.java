/*
 * Pairs an int tag with an arbitrary value; both are fixed at construction.
 */
package app.camera3;

public final class TaggedValue {
    public final int tag;
    public final Object value;

    public TaggedValue(int tag, Object value) {
        this.tag = tag;
        this.value = value;
    }

    private final void clearState() {
    }

    private final void setTime(long time) {
    }
}

/*
 * Pairs an int type tag with an untyped payload, both fixed once constructed.
 */
package app.ui.widgets;

public final class TaggedValue {
    public final int type;
    public final Object payload;

    public TaggedValue(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}

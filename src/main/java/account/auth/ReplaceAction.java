/*
 * Value object holding a list of removals and one creation string. equals and hashCode use both
 * fields, so lists with equal elements in the same order and equal strings make equal actions.
 */
package account.auth;

import java.util.ArrayList;

/**
 * Items to remove and the one to create.
 */
public final class ReplaceAction {
    public final ArrayList removals;
    public final String creation;

    /**
     * The argument order, creation then removals, is the reverse of the field order.
     */
    public ReplaceAction(String creation, ArrayList removals) {
        this.removals = removals;
        this.creation = creation;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ReplaceAction)) return false;
        ReplaceAction o = (ReplaceAction) other;
        return this.removals.equals(o.removals)
            && this.creation.equals(o.creation);
    }

    @Override
    public int hashCode() {
        // Neither field is null-checked, so both must be non-null for hashCode and equals.
        int h = removals.hashCode();
        h = 31 * h + creation.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Replace(remove=" + removals + ", create=" + creation + ")";
    }
}

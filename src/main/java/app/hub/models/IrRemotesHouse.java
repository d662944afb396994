/*
 * Value that describes one house for the IR remotes view: its id, title, guard flag and remotes
 * list. Equality compares all four fields, and hashing folds them in the same order, so equal
 * houses always hash alike.
 */
package app.hub.models;

import java.util.ArrayList;

public final class IrRemotesHouse {

    public final String houseId;
    public final String title;
    public final boolean onGuard;
    public final ArrayList<IrRemote> remotes;

    public IrRemotesHouse(String houseId, String title, boolean onGuard, ArrayList remotes) {
        this.houseId = houseId;
        this.title = title;
        this.onGuard = onGuard;
        this.remotes = remotes;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IrRemotesHouse)) {
            return false;
        }
        IrRemotesHouse irRemotesHouse = (IrRemotesHouse) obj;
        // Calls equals on this object's own fields, so a null houseId, title or remotes here
        // throws a NullPointerException rather than returning false.
        return this.houseId.equals(irRemotesHouse.houseId) && this.title.equals(irRemotesHouse.title) && this.onGuard == irRemotesHouse.onGuard && this.remotes.equals(irRemotesHouse.remotes);
    }

    public final int hashCode() {
        // The fold is ((houseId*31+title)*31+onGuard)*31+remotes, and it dereferences every
        // reference field, so nulls throw here too.
        return this.remotes.hashCode() + ((this.houseId.hashCode() * 31 + this.title.hashCode()) * 31 + Boolean.hashCode(this.onGuard)) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("IrRemotesHouse(houseId=");
        sb.append(this.houseId);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", onGuard=");
        sb.append(this.onGuard);
        sb.append(", remotes=");
        sb.append(this.remotes);
        sb.append(")");
        return sb.toString();
    }
}

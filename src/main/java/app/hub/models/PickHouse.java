/*
 * House action that carries a list of house indices. Equality, hash and text all delegate to that
 * list, so two actions match only when their lists hold equal elements in the same order.
 */
package app.hub.models;

import java.util.ArrayList;

public final class PickHouse implements HouseAction {

    public final ArrayList houseIndices;

    public PickHouse(ArrayList houseIndices) {
        this.houseIndices = houseIndices;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof PickHouse) && houseIndices.equals(((PickHouse) obj).houseIndices);
        }
        return true;
    }

    public final int hashCode() {
        return houseIndices.hashCode();
    }

    public final String toString() {
        return "PickHouse(houseIndices=" + houseIndices + ")";
    }
}

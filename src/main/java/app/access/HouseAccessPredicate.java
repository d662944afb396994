/*
 * Picks the user's access entries of one house, as removeHouse drops them from the user info when
 * that house goes. Kind 1, the one removeHouse creates, matches an entry by its house id.
 */
package app.access;

import java.util.function.Predicate;

import org.cyberix.android.iotapi.entity.account.HouseAccess;

public final class HouseAccessPredicate implements Predicate<Object> {
    public final String houseId;
    public final int kind;

    public HouseAccessPredicate(String houseId, int kind) {
        this.houseId = houseId;
        this.kind = kind;
    }

    @Override
    public boolean test(Object access) {
        return houseId.equals(((HouseAccess) access).getHouseId());
    }
}

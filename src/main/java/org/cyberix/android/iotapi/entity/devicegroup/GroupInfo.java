/*
 * An id and title pair with value equality, so equal pairs can be used interchangeably.
 */
package org.cyberix.android.iotapi.entity.devicegroup;

import java.io.Serializable;
import java.util.Objects;

public class GroupInfo implements Serializable {
    public String groupId;
    public String groupTitle;

    /**
     * Two objects are equal when both groupId and groupTitle match, with two nulls counting as a
     * match. hashCode hashes the same two fields, so equal objects share a hash code in sets and
     * maps.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupInfo)) return false;
        GroupInfo groupInfo = (GroupInfo) o;
        return Objects.equals(groupId, groupInfo.groupId) &&
                Objects.equals(groupTitle, groupInfo.groupTitle);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(groupId, groupTitle);
    }
}

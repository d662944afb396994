/*
 * Serializable pair of house id and title that sorts by title.
 */
package org.cyberix.android.iotapi.entity.account;

import java.io.Serializable;

public class HouseAccess implements Serializable, Comparable<HouseAccess> {
    private final String houseId;
    private String title;

    public HouseAccess(String houseId, String title) {
        this.houseId = houseId;
        this.title = title;
    }

    public String getHouseId() {
        String str = this.houseId;
        return str == null ? "" : str;
    }

    public String getTitle() {
        String str = this.title;
        return str == null ? "" : str;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int compareTo(HouseAccess o) {
        return getTitle().toLowerCase().compareTo(o.getTitle().toLowerCase());
    }
}

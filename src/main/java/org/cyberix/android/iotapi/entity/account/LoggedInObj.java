/*
 * Wraps a list of LoggedIn entries; when data is null, getData returns a new empty list that is
 * not stored.
 */
package org.cyberix.android.iotapi.entity.account;

import java.util.ArrayList;
import java.util.List;

public class LoggedInObj {
    private List<LoggedIn> data;
    private int total;

    public final List<LoggedIn> getData() {
        List<LoggedIn> list = this.data;
        return list == null ? new ArrayList() : list;
    }
}

/*
 * Groups comfort problems and section items; both getters return a new empty list when the field
 * is null, and that list is not stored back.
 */
package org.cyberix.android.iotapi.entity.dashboards;

import java.util.ArrayList;
import java.util.List;

public class ComfortSection {

    private List<ComfortProblem> comfortProblems;

    private List<SectionItem> items;

    public final List getComfortProblems() {
        return comfortProblems == null ? new ArrayList<>() : comfortProblems;
    }

    public final List getItems() {
        return items == null ? new ArrayList<>() : items;
    }
}

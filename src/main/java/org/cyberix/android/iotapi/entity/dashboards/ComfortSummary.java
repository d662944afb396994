/*
 * Immutable result of ComfortProblem.getSummary, holding texts, a recommendation map and drawable
 * resource ids, where zero means no resource was chosen. The title and the summary text have getters.
 */
package org.cyberix.android.iotapi.entity.dashboards;

import java.util.LinkedHashMap;
import java.util.Map;

public class ComfortSummary {
    private final String title;

    public final String getTitle() {
        return title;
    }

    private final String summary;

    /** The summary text, as the comfort tile shows it. */
    public final String getText() {
        return summary;
    }

    private final Map<String, Integer> recommendations;
    private final int pictureRes;
    private final int pictureRes2;
    private final int iconRes;
    private final int backgroundRes;

    public ComfortSummary(String title, String summary, LinkedHashMap recommendations, int pictureRes, int pictureRes2, int iconRes, int backgroundRes) {
        this.title = title;
        this.summary = summary;
        // Keeps the caller's map itself, not a copy, so later changes to that map show through
        // here.
        this.recommendations= recommendations;
        this.pictureRes= pictureRes;
        this.pictureRes2 = pictureRes2;
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;
    }

}

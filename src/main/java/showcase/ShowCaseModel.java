/*
 * One page of a walkthrough: the id of the view to highlight, the hint text shown beside it, and
 * the ids of the views that enclose it, whose offsets add up to the target's place on screen
 * (ShowcaseHighlighter). It travels in the page fragment's arguments, hence Serializable.
 */
package showcase;

import java.io.Serializable;

public final class ShowCaseModel implements Serializable {

    public final int targetId;
    public final String text;
    public final int[] parentViewIds;

    public ShowCaseModel(int targetId, String text, int[] parentViewIds) {
        this.targetId = targetId;
        this.text = text;
        this.parentViewIds = parentViewIds;
    }
}

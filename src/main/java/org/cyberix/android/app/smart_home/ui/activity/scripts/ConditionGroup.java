/*
 * Holds the state of one group of script conditions: whether it is enabled and expanded, its
 * nesting level, its child list, and the items currently selected along with their count.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import java.util.ArrayList;
import java.util.List;

public final class ConditionGroup extends ScriptActionObserverBaseAbstract {

    public final boolean enabled;
    public boolean expanded;
    public final ArrayList items = new ArrayList();
    public final List children;
    public int selectedCount;
    public final ArrayList selectedItems = new ArrayList();
    public final int level;

    public ConditionGroup(boolean enabled, int level, List children) {
        this.enabled = enabled;
        this.level = level;
        this.children = children;
    }
}

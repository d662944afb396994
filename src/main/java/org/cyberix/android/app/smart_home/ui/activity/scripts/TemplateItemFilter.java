/*
 * Filters ScriptTemplateItem entries by the view model's selectedCategory, read on each test so
 * that a category change applies without building a new filter.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import java.util.function.Predicate;

import org.cyberix.android.iotapi.entity.script.ScriptTemplateItem;

public final class TemplateItemFilter implements Predicate {

    public final ScriptViewModel owner;
    public final int filterType;

    public TemplateItemFilter(ScriptViewModel owner, int filterType) {
        this.filterType = filterType;
        this.owner = owner;
    }

    @Override
    public final boolean test(Object item) {
        ScriptViewModel model;
        boolean res;
        ScriptTemplateItem templateItem = (ScriptTemplateItem) item;
        // Type 0 keeps available items, type 1 unavailable ones, and any other value keeps every
        // item in the category; an item outside the category always fails.
        switch (filterType) {
            case 0:
                model = owner;
                res = templateItem.isAvailable() && templateItem.matchesCategory(model.category);
                break;
            case 1:
                model = owner;
                res = !templateItem.isAvailable() && templateItem.matchesCategory(model.category);
                break;
            default:
                model = owner;
                res = templateItem.matchesCategory(model.category);
                break;
        }
        return res;
    }
}

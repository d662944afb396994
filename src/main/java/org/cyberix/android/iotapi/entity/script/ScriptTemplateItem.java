/*
 * List entry for a script template that can be passed through an Android Parcel and sorted so that
 * available templates come first. A status of "AVAILABLE" marks availability, the category text is
 * matched against ECategory constant names, and the icon path is built from a shared prefix. The
 * withArrow flag is set only through the two-argument constructor and is not carried through a
 * parcel.
 */
package org.cyberix.android.iotapi.entity.script;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Элемент шаблона сценария автоматизации
 */
public class ScriptTemplateItem implements Comparable, Parcelable {
    String id;
    String title;
    public String description;
    public String status;
    public String iconName;
    String category;

    /**
     * Neither written to nor read from the parcel, so items rebuilt by CREATOR always have false.
     */
    transient boolean withArrow;

    /**
     * Builds an item with only a title and an arrow flag. The other fields stay null, so their
     * getters return "" and isAvailable is false.
     */
    public ScriptTemplateItem(final String title, final boolean withArrow) {
        this.title = title;
        this.withArrow = withArrow;
    }

    public ScriptTemplateItem() {}

    /**
     * Upper-cases only the first character, so "motion sensor" becomes "Motion sensor"; null or
     * empty text gives "".
     */
    public final String getCapitalizedDescription() {
        if (description == null || description.isEmpty()) {
            return "";
        }

        return description.substring(0, 1).toUpperCase() + description.substring(1);
    }

    public final String getIconPath() {
        if (iconName == null) {
            return "";
        }

        // Lowercases iconName and adds Script.ICON_NAME_PREFIX in front, so "Lamp" becomes the
        // prefix followed by "lamp".
        return Script.ICON_NAME_PREFIX + iconName.toLowerCase();
    }

    public final String getTitle() {
        if (title == null) {
            return "";
        }

        return title;
    }

    @Override
    public final int compareTo(final Object o) {
        final ScriptTemplateItem scriptTemplate = (ScriptTemplateItem) o;

        // The arguments are reversed so that available items sort first. If this item is
        // unavailable and the other is available, Boolean.compare(true, false) returns 1 and this
        // item sorts after the other. Items with equal availability compare as 0, so a stable sort
        // keeps their order.
        return Boolean.compare(scriptTemplate.isAvailable(), isAvailable());
    }

    public final boolean isAvailable() {
        // Requires an exact, case-sensitive match; a null status counts as unavailable.
        return "AVAILABLE".equals(status);
    }

    /**
     * Reads the strings in the same order writeToParcel writes them, so the two methods must
     * always change together.
     */
    public static final Parcelable.Creator<ScriptTemplateItem> CREATOR = new Parcelable.Creator() {
        @Override
        public ScriptTemplateItem createFromParcel(final Parcel source) {
            final ScriptTemplateItem scriptTemplateItem = new ScriptTemplateItem();
            scriptTemplateItem.id = source.readString();
            scriptTemplateItem.title = source.readString();
            scriptTemplateItem.description = source.readString();
            scriptTemplateItem.status = source.readString();
            scriptTemplateItem.iconName = source.readString();
            scriptTemplateItem.category = source.readString();

            return scriptTemplateItem;
        }

        @Override
        public ScriptTemplateItem[] newArray(final int size) {
            return new ScriptTemplateItem[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * ALL matches every item. For any other constant, the stored category text must equal the
     * constant's name exactly, so "GUARD" matches GUARD.
     */
    public final boolean matchesCategory(final ECategory category) {
        if (category == ECategory.ALL) {
            return true;
        } else {
            return category.name().equals(this.category);
        }
    }

    public final boolean isWithArrow() {
        return withArrow;
    }

    public final String getId() {
        return id;
    }
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The order id, title, description, status, iconName, category is the order CREATOR reads
        // them back.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(status);
        dest.writeString(iconName);
        dest.writeString(category);
    }

    /**
     * Категория шаблона сценария автоматизации.
     */
    public enum ECategory {
        /**
         * Все.
         */
        ALL(0),
        /**
         * Освещение.
         */
        LIGHTING(1),
        /**
         * Управление.
         */
        CONTROL(2),
        /**
         * Охрана.
         */
        GUARD(3);

        /**
         * Numeric position exposed by getIndex; matchesCategory compares by name and does not use
         * this index.
         */
        private final int index;

        /**
         * Конструктор.
         *
         * @param index Индекс категории
         */
        ECategory(final int index) {
            this.index = index;
        }

        public final int getIndex() {
            return index;
        }
    }
}

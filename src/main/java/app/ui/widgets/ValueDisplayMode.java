/*
 * Three display modes, whose declaration order and ordinals are HIDDEN, VALUE, ICON.
 */
package app.ui.widgets;

public  enum ValueDisplayMode {
    HIDDEN, // короче не показываем
    VALUE,  // показываем как текст
    ICON;   // показываем как иконку
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}

/*
 * Empty abstract class with no members; it declares nothing to call or override.
 */
package app.ui.widgets;

public abstract class ThemeSwitchMaps {
}

/*
 * Empty abstract class with no members, so subclasses inherit nothing from it.
 */
package app.ui.widgets;

public abstract class PresenceSwitchMaps {
}

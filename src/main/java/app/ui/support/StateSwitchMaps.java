/*
 * Empty abstract holder with no members.
 */
package app.ui.support;

public abstract class StateSwitchMaps {
}

/*
 * The trailing row of ChooseHouseAdapter that adds a house or a controller. It carries no data:
 * the adapter tells it from the controller rows by its type.
 */
package app.adapter;

public final class AddItem {
}

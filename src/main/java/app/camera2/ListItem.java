package app.camera2;

/** A row in the list. */
public abstract class ListItem {
}

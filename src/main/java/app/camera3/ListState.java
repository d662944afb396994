/*
 * The distinct states a list screen can be in, from loading to loaded.
 */
package app.camera3;

public enum ListState {
    Loading,
    Empty,
    EmptyFiltered,
    Error,
    Loaded
}

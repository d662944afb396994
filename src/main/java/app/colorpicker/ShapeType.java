/*
 * Two shape kinds: a set of lines or a polygon.
 */
package app.colorpicker;

public enum ShapeType {
    LINES,
    POLYGON
}

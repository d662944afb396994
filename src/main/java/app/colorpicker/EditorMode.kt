/*
 * The line-crossing editors' name for ShapeType: they edit either crossing lines or polygon zones.
 */
package app.colorpicker

typealias EditorMode = ShapeType

/*
 * Turns an integer index into the label text shown for it.
 */
package app.ui;

public interface LabelFormatter {
  String formatLabel(int index);
}

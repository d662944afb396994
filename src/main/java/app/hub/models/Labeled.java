/*
 * Anything that can supply a text label through getLabel.
 */
package app.hub.models;

public interface Labeled {

    String getLabel();
}

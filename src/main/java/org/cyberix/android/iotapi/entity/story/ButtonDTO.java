/*
 * Holds the fields of one story button; all five are package-private with no setters, and each
 * getter returns its field as stored, null included.
 */
package org.cyberix.android.iotapi.entity.story;

public class ButtonDTO {

    String alt;
    String image;
    String link;
    String title;
    String type;

    public final String getAlt() {
        return alt;
    }

    public final String getImage() {
        return image;
    }

    public final String getLink() {
        return link;
    }

    public final String getTitle() {
        return title;
    }

    public final String getType() {
        return type;
    }
}

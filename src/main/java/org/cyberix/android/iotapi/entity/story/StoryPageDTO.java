/*
 * Holds one story page with its text fields and the ButtonDTO list shown on it; getters return
 * fields unchanged, so any of them may be null.
 */
package org.cyberix.android.iotapi.entity.story;

import java.util.ArrayList;

public class StoryPageDTO {
    String body;
    ArrayList<ButtonDTO> buttons;
    String comment;
    String image;
    String title;
    String type;

    public final String getBody() {
        return body;
    }

    public final ArrayList<ButtonDTO> getButtons() {
        return buttons;
    }

    public final String getComment() {
        return comment;
    }

    public final String getImage() {
        return image;
    }

    public final String getTitle() {
        return title;
    }
}

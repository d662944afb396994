/*
 * Describes one story with its id, preset, preview, title and list of StoryPageDTO pages, exposed
 * only through getters.
 */
package org.cyberix.android.iotapi.entity.story;

import java.util.ArrayList;

public class StoryDTO {

    private String id;

    private ArrayList<StoryPageDTO> pages;
    private String preset;
    private String preview;

    private String title;

    public final String getId() {
        // String.valueOf turns a missing id into the text "null", never a null reference; the
        // preset, preview and title getters do the same.
        return String.valueOf(id);
    }

    public final ArrayList<StoryPageDTO> getPages() {
        return pages;
    }

    public final String getPreset() {
        return String.valueOf(preset);
    }

    public final String getPreview() {
        return String.valueOf(preview);
    }

    public final String getTitle() {
        return String.valueOf(title);
    }
}

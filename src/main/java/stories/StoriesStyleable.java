/*
 * Attribute tables of the story views, read by position.
 */
package stories;

import org.cyberix.android.app.smart_home_services.R;

public abstract class StoriesStyleable {
    /**
     * Index 0: the height of the preview card's background image.
     */
    public static final int[] STORY_PREVIEW_ATTRS = {R.attr.storyPreviewImageHeight};
}

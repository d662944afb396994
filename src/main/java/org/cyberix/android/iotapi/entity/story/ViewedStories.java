/*
 * Wraps a list of viewed story ids, keeping the caller's list reference as given.
 */
package org.cyberix.android.iotapi.entity.story;

import java.util.List;

public class ViewedStories {
    private List<String> storyIds;

    public ViewedStories(List<String> viewed) {
        this.storyIds = viewed;

    }
}

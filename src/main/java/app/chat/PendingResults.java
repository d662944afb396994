/*
 * Static map shared by the whole process; iteration follows insertion order. It holds the loaded
 * width and height of each attachment image by url (ImageLoadListener records them).
 */
package app.chat;

import java.util.LinkedHashMap;

public abstract class PendingResults {
    public static final LinkedHashMap<String, kotlin.Pair<Integer, Integer>> registry = new LinkedHashMap<>();
}

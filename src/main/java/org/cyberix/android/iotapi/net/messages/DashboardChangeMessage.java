/*
 * Socket message whose locationsBySections field is keyed by section. The first key is read as the
 * section id, and the value under it is converted into a list of SectionItem.
 */
package org.cyberix.android.iotapi.net.messages;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.cyberix.android.iotapi.entity.dashboards.SectionItem;

public class DashboardChangeMessage extends BaseSocketMessage {
    private JsonObject locationsBySections;

    public final String getSectionId() {
        // Takes the first key of the backing map. An empty map throws NoSuchElementException, and
        // with several keys the result follows the map's iteration order.
        Iterator iterator = this.locationsBySections.keySet().iterator();
        return (String) iterator.next();
    }

    public final List getSections() {
        // Reads the same first key as getSectionId, so both methods describe the same section.
        String value = (String) locationsBySections.keySet().iterator().next();
        JsonArray sections = locationsBySections.get(value).getAsJsonArray();
        // The anonymous subclass keeps the generic List<SectionItem> type, which erasure would
        // otherwise drop.
        Type sectionsType = new TypeToken<List<SectionItem>>() {
        }.getType();
        return (List) new Gson().fromJson(
                sections,
                TypeToken.get(sectionsType)
        );
    }
}

/*
 * Socket message whose locationsBySections field is keyed by section. The first key is read as the
 * section id, and the value under it is converted into a list of SectionItem.
 */
package org.cyberix.android.iotapi.net.messages;

import com.google.gson.m_2;
import com.google.gson.n_2;
import com.google.gson.s_2;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.cyberix.android.iotapi.entity.dashboards.SectionItem;
import yc.a_2;

public class DashboardChangeMessage extends BaseSocketMessage {
    private s_2 locationsBySections;

    public final String getSectionId() {
        // Takes the first key of the backing map. An empty map throws NoSuchElementException, and
        // with several keys the result follows the map's iteration order.
        Iterator iterator = this.locationsBySections.a.keySet().iterator();
        return (String) iterator.next();
    }

    public final List getSections() {
        // Reads the same first key as getSectionId, so both methods describe the same section.
        String value = (String) locationsBySections.a.keySet().iterator().next();
        n_2 sections = locationsBySections.r(value).g();
        // The anonymous subclass keeps the generic List<SectionItem> type, which erasure would
        // otherwise drop.
        Type sectionsType = new a_2<List<SectionItem>>() {
        }.c();
        return (List) new m_2().b(
                sections,
                new a_2<>(sectionsType)
        );
    }
}

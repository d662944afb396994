/*
 * Success handler of HomeViewModel.loadDashboard (the sections role of the merged
 * runtime.TaggedAction, its kind 1): keeps the house's sections, stores each section's id under
 * the request's house id followed by the section type, then publishes the list to sectionsState.
 */
package app.home2;

import android.content.SharedPreferences;

import java.util.List;

import app.text2.Utils;
import io.reactivex.functions.Consumer;
import org.cyberix.android.iotapi.entity.dashboards.Section;
import strings.StringFormatter;

public final class HouseSectionsConsumer implements Consumer<List<Section>> {

    public final HomeViewModel homeViewModel;

    /** The house id captured when the request started. */
    public final String prefix;

    public HouseSectionsConsumer(HomeViewModel homeViewModel, String prefix) {
        this.homeViewModel = homeViewModel;
        this.prefix = prefix;
    }

    @Override
    public void accept(List<Section> sections) {
        // Filters the incoming list in place, so the caller's list loses the matching sections
        // too. The view model then keeps that same list object.
        sections.removeIf(new ItemFilter(5));
        homeViewModel.sections = sections;
        SharedPreferences preferences = homeViewModel.preferences.preferences;
        for (Section section : sections) {
            // Each key is the prefix followed by the section type and maps to that section's id,
            // so sections sharing a type write the same key.
            String key = Utils.newBuilder(prefix).append(section.getSectionType()).toString();
            StringFormatter.putString(preferences, key, section.getId());
        }
        // Observers are notified only after every id has been written.
        homeViewModel.sectionsState.setSuccess(sections);
    }
}

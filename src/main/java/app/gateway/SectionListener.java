/*
 * Callback through which a click reports the Section2 that the user chose.
 */
package app.gateway;

public interface SectionListener {
    void onSectionSelected(Section2 section2);
}

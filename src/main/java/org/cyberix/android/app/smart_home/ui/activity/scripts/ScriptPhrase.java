/*
 * Immutable entry pairing a position index with a label and a description; it is the type
 * ScriptItemListener receives and ScriptViewHolder holds.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

public final class ScriptPhrase
{
    public final String label;
    public final String description;

    public final int index;

    public ScriptPhrase(int index, String label, String description, boolean flag)
    {
        this.label = label;
        this.description = description;
        this.index = index;
    }
}

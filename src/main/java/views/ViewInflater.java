/*
 * Inflates a layout with the parent's context, for adapters that build their rows from a layout id.
 */
package views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewInflater {

    private ViewInflater() {
    }

    public static View inflate(ViewGroup context, int layout, ViewGroup parent, boolean attachToParent) {
        return LayoutInflater.from(context.getContext()).inflate(layout, parent, attachToParent);
    }
}

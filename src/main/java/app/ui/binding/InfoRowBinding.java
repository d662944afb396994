/*
 * Binds an existing row view. bind looks for rowTitle and then rowValue inside the given view and
 * throws a NullPointerException naming the first one missing. Otherwise it wraps the views with
 * kind 3. getRoot returns the same root for every kind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;

import app.util2.SharedHelpers;

public final class InfoRowBinding implements ViewBinding {

    public final int kind;
    public final LinearLayout root;

    public final TextView rowTitle;

    public final TextView rowValue;

    public InfoRowBinding(@NonNull LinearLayout rootView, @NonNull TextView rowTitle,
            @NonNull TextView rowValue, int kind) {
        this.kind = kind;
        this.root = rootView;
        this.rowTitle = rowTitle;
        this.rowValue = rowValue;
    }

    @NonNull
    public static InfoRowBinding bind(@NonNull View rootView) {
        // id stays 0 only when both views are found and the method returns before the throw.
        int id = 0;
        final TextView rowTitle = (TextView)SharedHelpers.findChildViewById(rootView, R.id.rowTitle);
        if (rowTitle == null) {
          id = R.id.rowTitle;
        }
        else {
          final TextView rowValue = (TextView)SharedHelpers.findChildViewById(rootView, R.id.rowValue);
          if (rowValue == null) {
            id = R.id.rowValue;
          }
          else {
            // rootView is cast to LinearLayout, so bind must receive a row whose top view is a
            // LinearLayout, or a ClassCastException follows after both lookups succeed.
            return new InfoRowBinding((LinearLayout) rootView, rowTitle, rowValue, 3);
          }
        }
        final String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    @NonNull
    public final View getRoot() {
        switch (this.kind) {
            case 0: return this.root;
            case 1: return this.root;
            case 2: return this.root;
            case 3: return this.root;
            default: return this.root;
        }
    }

}

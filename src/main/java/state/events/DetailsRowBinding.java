/*
 * Binding of the details_row layout: one labelled row of the controller details screen; the
 * screen writes the row's label into enumType and its value into rowValue.
 */
package state.events;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Holds the row's root and its two text views, found once in bind, so callers set the label and
 * value without further lookups.
 */
public final class DetailsRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;
  @NonNull
  public final TextView enumType;
  @NonNull
  public final TextView rowValue;

  private DetailsRowBinding(@NonNull LinearLayout rootView, @NonNull TextView enumType,
      @NonNull TextView rowValue) {
    this.rootView = rootView;
    this.enumType = enumType;
    this.rowValue = rowValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailsRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The row is inflated unattached, so its layout params come from parent, and it is added only
    // when asked; either way bind reads the same root.
    View root = inflater.inflate(R.layout.details_row, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsRowBinding bind(@NonNull View rootView) {
    // Each required child is searched for among the root's descendants, enumType before rowValue;
    // a missing one throws NullPointerException naming the absent id's resource.
    TextView enumType = ViewBindings.findChildViewById(rootView, R.id.enumType);
    if (enumType == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.enumType));
    }
    TextView rowValue = ViewBindings.findChildViewById(rootView, R.id.rowValue);
    if (rowValue == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.rowValue));
    }
    // The root must be a LinearLayout; any other view type makes this cast throw
    // ClassCastException.
    return new DetailsRowBinding((LinearLayout) rootView, enumType, rowValue);
  }
}

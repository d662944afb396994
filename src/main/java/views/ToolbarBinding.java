/*
 * Gives typed access to a title row: its root view and the title label, looked up by bind.
 */
package views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;

/**
 * The constructor stores the views as given and checks nothing; only bind verifies that the title
 * exists.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView title;

  public ToolbarBinding(@NonNull final View rootView, @NonNull final TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull final View rootView) {
    // The lookup walks the root's whole subtree for R.id.title, so the title can sit at any depth,
    // and a layout without that id fails here, with the resource name in the message, instead of
    // at first use.
    final TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.title));
    }
    return new ToolbarBinding(rootView, title);
  }
}

/*
 * Despite its name, acts as a view binding: it holds a row's root LinearLayout and its single
 * button, returns that root from getRoot, and stores variant exactly as passed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

public final class RowStyle implements ViewBinding {
  public final int variant;

  @NonNull
  public final CyberixButton btnScenario;

  @NonNull
  public final LinearLayout rootView;

  public RowStyle(@NonNull final LinearLayout rootView,
      @NonNull final CyberixButton btnScenario, final int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.btnScenario = btnScenario;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}

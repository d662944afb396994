/*
 * View binding of item_archive_filter, one row of the archive filter sheet: a checkbox and its
 * label in a row layout, which is both the root and the row container.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.core.ui.CyberixCheckbox;

public final class FilterItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final CyberixCheckbox checkbox;

  @NonNull
  public final TextView label;

  @NonNull
  public final LinearLayout row;

  public FilterItemBinding(@NonNull LinearLayout root, @NonNull CyberixCheckbox checkbox,
      @NonNull TextView label, @NonNull LinearLayout row) {
    this.root = root;
    this.checkbox = checkbox;
    this.label = label;
    this.row = row;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}

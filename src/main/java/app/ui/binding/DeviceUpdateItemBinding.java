/*
 * Wraps a layout whose root is itself a list item, so the binding holds just that one view.
 * Instances come either from inflating the layout or from wrapping an already inflated root, and
 * each path stamps its own fixed variant.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;

public final class DeviceUpdateItemBinding implements ViewBinding {
  public final int variant;

  @NonNull
  public final CyberixListItem rootView;

  /** The row itself, under the name the update list reads. */
  @NonNull
  public final CyberixListItem item;

  /** The row itself, under the name the script pattern list reads. */
  @NonNull
  public final CyberixListItem firstItem;

  public DeviceUpdateItemBinding(@NonNull final CyberixListItem rootView, final int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.item = rootView;
    this.firstItem = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceUpdateItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent) {
    // attachToRoot is false, so the view is not added to parent here; parent only supplies layout
    // parameters.
    final View root = inflater.inflate(R.layout.layout_device_update_item, parent, false);
    if (root == null) {
      throw new NullPointerException("rootView");
    }

    return new DeviceUpdateItemBinding((CyberixListItem) root, 2);
  }

  @NonNull
  public static DeviceUpdateItemBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // bind and bindAlternate differ only in the variant they record, 6 versus 8. Both cast the
    // given view to the list item type, so passing any other view throws ClassCastException.
    return new DeviceUpdateItemBinding((CyberixListItem) rootView, 6);
  }

  /** The Wi-Fi list's name for bind: its network rows are the same list item. */
  @NonNull
  public static DeviceUpdateItemBinding bindCompact(@NonNull final View rootView) {
    return bind(rootView);
  }

  @NonNull
  public static DeviceUpdateItemBinding bindAlternate(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DeviceUpdateItemBinding((CyberixListItem) rootView, 8);
  }
}

/*
 * Holds direct references to a row's root LinearLayout, its viewPreview container and its btnMenu
 * list item, so callers reach them without view lookups. getRoot returns that root, and variant is
 * stored exactly as the caller passes it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixListItem;

public final class ListRowBinding implements ViewBinding {
  public final int variant;

  @NonNull
  public final CyberixListItem btnMenu;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout viewPreview;

  public ListRowBinding(@NonNull final LinearLayout rootView,
      @NonNull final LinearLayout viewPreview, @NonNull final CyberixListItem btnMenu,
      final int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.viewPreview = viewPreview;
    this.btnMenu = btnMenu;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The list row item, as the IR hub device rows call it. */
  @NonNull
  public CyberixListItem getDeviceItem() {
    return btnMenu;
  }

  /** The row's clickable container, as the IR hub device rows call it. */
  @NonNull
  public LinearLayout getContainer() {
    return viewPreview;
  }

  /** The list row item, as the room device rows call it. */
  @NonNull
  public CyberixListItem getItem() {
    return btnMenu;
  }
}

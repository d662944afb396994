/*
 * Wraps an already-built view tree with a ConstraintLayout root, a title TextView, a ListView and
 * a RelativeLayout footer. The eight-view constructor records variant 1 and the seven-view one
 * records variant 0. Both store the subtitleText argument as titleText, and both set the same four
 * fields. getRoot returns that root whichever variant was chosen.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ListLayoutBinding implements ViewBinding {
  // Вариант разметки, выбранный конструктором
  public final int variant;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RelativeLayout footer;

  public ListLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView errorIcon,
      @NonNull ImageView loader, @NonNull Button retryButton, @NonNull TextView subtitleText,
      @NonNull ListView listView, @NonNull TextView extraText, @NonNull RelativeLayout footer) {
    this.variant = 1;
    this.rootView = rootView;
    this.titleText = subtitleText;
    this.listView = listView;
    this.footer = footer;
  }

  public ListLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView errorIcon,
      @NonNull ImageView loader, @NonNull Button retryButton, @NonNull TextView subtitleText,
      @NonNull ListView listView, @NonNull RelativeLayout footer) {
    this.variant = 0;
    this.rootView = rootView;
    this.titleText = subtitleText;
    this.listView = listView;
    this.footer = footer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Both branches return rootView, so the recorded variant does not affect which view is the
    // root.
    switch (variant) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }
}

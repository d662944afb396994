/*
 * Holds two radio buttons and their ConstraintLayout root for two layouts. The constructors differ
 * by one extra Button parameter, and that overload also sets variant to 0 instead of 1.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class RadioGroupBinding implements ViewBinding {
  public final int variant;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final RadioButton firstRadioButton;

  @NonNull
  public final RadioButton secondRadioButton;

  public RadioGroupBinding(@NonNull final ConstraintLayout constraintLayout,
      @NonNull final Button button, @NonNull final ImageView image,
      @NonNull final RadioButton param, @NonNull final RadioButton radioBtn) {
    this.variant = 1;
    this.constraintLayout = constraintLayout;
    this.firstRadioButton = param;
    this.secondRadioButton = radioBtn;
  }

  public RadioGroupBinding(@NonNull final ConstraintLayout constraintLayout,
      @NonNull final Button button, @NonNull final ImageView image, @NonNull final Button button2,
      @NonNull final RadioButton param, @NonNull final RadioButton radioBtn) {
    this.variant = 0;
    this.constraintLayout = constraintLayout;
    this.firstRadioButton = param;
    this.secondRadioButton = radioBtn;
  }

  /**
   * Unlike the other multi-layout bindings here, the root does not depend on variant. Both
   * constructors take a ConstraintLayout first, so getRoot always returns it.
   */
  @Override
  @NonNull
  public View getRoot() {
    return constraintLayout;
  }
}

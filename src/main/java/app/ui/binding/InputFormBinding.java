/*
 * Wraps an already-built form whose LinearLayout root holds an CyberixEditTextInput, an CyberixButton
 * and an CyberixListItem. The four-view constructor records variant 0. The five-view one, which also
 * takes captionText, records variant 1. Both keep the same three children in final fields, and
 * getRoot returns rootView in every branch.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;
import org.cyberix.android.designapi.CyberixListItem;

public final class InputFormBinding implements ViewBinding {
  // Вариант разметки, выбранный конструктором
  public final int variant;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CyberixEditTextInput inputField;

  @NonNull
  public final CyberixButton submitButton;

  @NonNull
  public final CyberixListItem listItem;

  public InputFormBinding(@NonNull LinearLayout rootView,
      @NonNull CyberixEditTextInput inputField, @NonNull CyberixButton submitButton,
      @NonNull CyberixListItem listItem) {
    this.variant = 0;
    this.rootView = rootView;
    this.inputField = inputField;
    this.submitButton = submitButton;
    this.listItem = listItem;
  }

  public InputFormBinding(@NonNull LinearLayout rootView,
      @NonNull CyberixEditTextInput inputField, @NonNull CyberixButton submitButton,
      @NonNull CyberixListItem listItem, @NonNull TextView captionText) {
    // The variant is the only field that differs from the four-view constructor. The fields below
    // are set exactly as there.
    this.variant = 1;
    this.rootView = rootView;
    this.inputField = inputField;
    this.submitButton = submitButton;
    this.listItem = listItem;
  }

  @Override
  @NonNull
  public final View getRoot() {
    switch (variant) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }
}

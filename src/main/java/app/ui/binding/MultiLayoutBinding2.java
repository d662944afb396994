/*
 * One binding serves five layouts: each constructor takes one layout's views, stores them in the
 * same shared fields and fixes variant at a value from 0 to 4. Because the layouts differ, one
 * field can hold unrelated types: bodyView is a ViewStub in variant 4, a LinearLayout in 3, a
 * BasicButton in 2, a ConstraintLayout in 1 and a NestedScrollView in 0. That is why the fields
 * are declared as View, ViewGroup or Object. getRoot reads variant to pick the field holding the
 * outermost view and casts it back, and callers must likewise check variant before casting any
 * field.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff;
import org.cyberix.android.app.smart_home.ui.view.arcseekbar.ArcSeekBar;
import org.cyberix.android.app.smart_home.ui.view.ir_views.actionButton.BasicButton;
import org.cyberix.android.app.smart_home.ui.view.ir_views.actionButton.IRActionButton;
import org.cyberix.android.designapi.CyberixBadge;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixSpinner;

public final class MultiLayoutBinding2 implements ViewBinding {
  // Selects which of the shared layouts this binding holds; decides the root view.
  public final int variant;

  @NonNull
  public final View frameView;

  @NonNull
  public final View labelView;

  @NonNull
  public final View bodyView;

  @NonNull
  public final ViewGroup controlGroup;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ViewGroup buttonGroup;

  @NonNull
  public final View statusView;

  /**
   * Declared as Object so it fits both the ViewStateHolder that variant 3 passes and the views of
   * the other layouts: an ImageView in 4, TextViews in 2 and 1, and an on/off button in 0.
   */
  @NonNull
  public final Object extra;

  @NonNull
  public final View buttonView;

  @NonNull
  public final View detailView;

  @NonNull
  public final View itemView;

  @NonNull
  public final View iconView;

  /**
   * Also Object: variant 0 stores its ViewStateHolder here, while 4 passes a ViewStub, 3 a list
   * item, 2 a TextView and 1 a LinearLayout.
   */
  @NonNull
  public final Object trailing;

  /**
   * Builds variant 4, rooted at linearLayout; bodyView and trailing are ViewStub placeholders with
   * no content until inflated. The parameter order differs from every other constructor, and Java
   * picks the overload from the parameter types, so arguments in another order select another
   * variant or do not compile.
   */
  public MultiLayoutBinding2(@NonNull final LinearLayout linearLayout,
      @NonNull final TextView labelView, @NonNull final TextView frameView,
      @NonNull final ViewStub bodyView, @NonNull final LinearLayout controlGroup,
      @NonNull final CyberixBadge buttonGroup, @NonNull final TextView buttonView,
      @NonNull final LinearLayout itemView, @NonNull final ImageView iconView,
      @NonNull final ImageView statusView, @NonNull final ImageView detailView,
      @NonNull final ImageView extra, @NonNull final ViewStub trailing) {
    this.variant = 4;
    this.linearLayout = linearLayout;
    this.labelView = labelView;
    this.frameView = frameView;
    this.bodyView = bodyView;
    this.controlGroup = controlGroup;
    this.buttonGroup = buttonGroup;
    this.buttonView = buttonView;
    this.itemView = itemView;
    this.iconView = iconView;
    this.statusView = statusView;
    this.detailView = detailView;
    this.extra = extra;
    this.trailing = trailing;
  }

  /**
   * Each cast matches the type that variant's constructor required. For example, variant 1 took a
   * ConstraintLayout as bodyView, so case 1 returns it. Variants 3 and 4 share linearLayout, and a
   * value with no case also falls to default and returns linearLayout.
   */
  @Override
  @NonNull
  public View getRoot() {
    switch (variant) {
      case 0:
        return (FrameLayout) frameView;
      case 1:
        return (ConstraintLayout) bodyView;
      case 2:
        return (ConstraintLayout) frameView;
      case 3:
        return linearLayout;
      default:
        return linearLayout;
    }
  }

  /**
   * Builds variant 3, rooted at linearLayout; labelView and bodyView are LinearLayouts here, not
   * text or stub views.
   */
  public MultiLayoutBinding2(@NonNull final LinearLayout linearLayout,
      @NonNull final CyberixListItem frameView, @NonNull final LinearLayout labelView,
      @NonNull final LinearLayout bodyView, @NonNull final CyberixButton buttonGroup,
      @NonNull final CyberixListItem buttonView, @NonNull final CyberixListItem itemView,
      @NonNull final CyberixListItem iconView, @NonNull final CyberixListItem statusView,
      @NonNull final CyberixSpinner controlGroup, @NonNull final CyberixListItem detailView,
      @NonNull final ViewStateHolder extra, @NonNull final CyberixListItem trailing) {
    this.variant = 3;
    this.linearLayout = linearLayout;
    this.frameView = frameView;
    this.labelView = labelView;
    this.bodyView = bodyView;
    this.buttonGroup = buttonGroup;
    this.buttonView = buttonView;
    this.itemView = itemView;
    this.iconView = iconView;
    this.statusView = statusView;
    this.controlGroup = controlGroup;
    this.detailView = detailView;
    this.extra = extra;
    this.trailing = trailing;
  }

  /**
   * Builds variant 2, rooted at the ConstraintLayout in frameView; itemView is an ArcSeekBar, and
   * bodyView, controlGroup and buttonGroup are BasicButtons.
   */
  public MultiLayoutBinding2(@NonNull final ConstraintLayout frameView,
      @NonNull final BasicButton bodyView, @NonNull final BasicButton controlGroup,
      @NonNull final BasicButton buttonGroup, @NonNull final LinearLayout linearLayout,
      @NonNull final ImageView buttonView, @NonNull final TextView labelView,
      @NonNull final ArcSeekBar itemView, @NonNull final LinearLayout iconView,
      @NonNull final TextView statusView, @NonNull final TextView detailView,
      @NonNull final TextView extra, @NonNull final TextView trailing) {
    this.variant = 2;
    this.frameView = frameView;
    this.bodyView = bodyView;
    this.controlGroup = controlGroup;
    this.buttonGroup = buttonGroup;
    this.linearLayout = linearLayout;
    this.buttonView = buttonView;
    this.labelView = labelView;
    this.itemView = itemView;
    this.iconView = iconView;
    this.statusView = statusView;
    this.detailView = detailView;
    this.extra = extra;
    this.trailing = trailing;
  }

  /**
   * Builds variant 1, rooted at the ConstraintLayout in bodyView; frameView is an inner
   * FrameLayout here, not the root.
   */
  public MultiLayoutBinding2(@NonNull final ConstraintLayout bodyView,
      @NonNull final LinearLayout linearLayout, @NonNull final CyberixButton buttonGroup,
      @NonNull final CyberixButton buttonView, @NonNull final CyberixSpinner controlGroup,
      @NonNull final LinearLayout itemView, @NonNull final CyberixIconButton iconView,
      @NonNull final FrameLayout frameView, @NonNull final CyberixIconButton statusView,
      @NonNull final TextView labelView, @NonNull final TextView detailView,
      @NonNull final TextView extra, @NonNull final LinearLayout trailing) {
    this.variant = 1;
    this.bodyView = bodyView;
    this.linearLayout = linearLayout;
    this.buttonGroup = buttonGroup;
    this.buttonView = buttonView;
    this.controlGroup = controlGroup;
    this.itemView = itemView;
    this.iconView = iconView;
    this.frameView = frameView;
    this.statusView = statusView;
    this.labelView = labelView;
    this.detailView = detailView;
    this.extra = extra;
    this.trailing = trailing;
  }

  /**
   * Builds variant 0, rooted at the FrameLayout in frameView. buttonGroup, buttonView, itemView
   * and iconView are all IRActionButtons, and statusView and detailView are ProgressBars.
   */
  public MultiLayoutBinding2(@NonNull final FrameLayout frameView,
      @NonNull final TextView labelView, @NonNull final NestedScrollView bodyView,
      @NonNull final CyberixSpinner controlGroup, @NonNull final LinearLayout linearLayout,
      @NonNull final IRActionButton buttonGroup, @NonNull final ProgressBar statusView,
      @NonNull final CyberixIrButtonOnOff extra, @NonNull final IRActionButton buttonView,
      @NonNull final ProgressBar detailView, @NonNull final IRActionButton itemView,
      @NonNull final IRActionButton iconView, @NonNull final ViewStateHolder trailing) {
    this.variant = 0;
    this.frameView = frameView;
    this.labelView = labelView;
    this.bodyView = bodyView;
    this.controlGroup = controlGroup;
    this.linearLayout = linearLayout;
    this.buttonGroup = buttonGroup;
    this.statusView = statusView;
    this.extra = extra;
    this.buttonView = buttonView;
    this.detailView = detailView;
    this.itemView = itemView;
    this.iconView = iconView;
    this.trailing = trailing;
  }
}

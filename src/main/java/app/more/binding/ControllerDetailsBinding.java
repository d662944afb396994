/*
 * Binding of the controller_details layout (controller details screen): the info rows, the
 * toolbar, the content, error and loading states, the operation spinner and the reset button.
 * ControllerDetailsFragment binds the views itself and builds this holder.
 */
package app.more.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixContentSpinner;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixSpinner;

import state.events.DetailsRowBinding;

/**
 * Holds direct references to every view of the controller details screen so code can reach them
 * without lookups. The constructor stores each argument in the field of the same name, and getRoot
 * hands back the outer FrameLayout. The info rows are nested DetailsRowBinding holders and the
 * toolbar is a nested ToolbarBinding, so their inner views are reached through those holders. The
 * screen's three mutually exclusive states are the scrolling content, errorState and loadingState.
 */
public final class ControllerDetailsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;
  @NonNull
  public final DetailsRowBinding activityRow;
  @NonNull
  public final NestedScrollView content;
  @NonNull
  public final DetailsRowBinding controllerModelRow;
  @NonNull
  public final DetailsRowBinding currentBaudRateRow;
  @NonNull
  public final DetailsRowBinding currentProtocolRow;
  /**
   * A nested binding rather than a bare view, so the toolbar's own child views are reached through
   * it.
   */
  @NonNull
  public final ToolbarBinding customToolbar;
  @NonNull
  public final CyberixEmptyState errorState;
  @NonNull
  public final DetailsRowBinding ipRow;
  @NonNull
  public final CyberixSpinner loadingState;
  @NonNull
  public final DetailsRowBinding macRow;
  @NonNull
  public final DetailsRowBinding manufacturerRow;
  /**
   * A separate spinner from loadingState: the content spinner type suggests it overlays the
   * content during an operation, while loadingState stands in for the whole content.
   */
  @NonNull
  public final CyberixContentSpinner operationProgress;
  @NonNull
  public final CyberixButtonPlain resetSettingsButton;
  @NonNull
  public final DetailsRowBinding serialNumberRow;
  @NonNull
  public final DetailsRowBinding softwareVersionRow;
  @NonNull
  public final DetailsRowBinding statusRow;
  @NonNull
  public final DetailsRowBinding submoduleSdkVersionRow;
  @NonNull
  public final DetailsRowBinding submoduleVersionRow;
  @NonNull
  public final DetailsRowBinding typeRow;

  public ControllerDetailsBinding(@NonNull FrameLayout rootView, @NonNull DetailsRowBinding activityRow,
      @NonNull NestedScrollView content, @NonNull DetailsRowBinding controllerModelRow,
      @NonNull DetailsRowBinding currentBaudRateRow, @NonNull DetailsRowBinding currentProtocolRow,
      @NonNull ToolbarBinding customToolbar, @NonNull CyberixEmptyState errorState,
      @NonNull DetailsRowBinding ipRow, @NonNull CyberixSpinner loadingState, @NonNull DetailsRowBinding macRow,
      @NonNull DetailsRowBinding manufacturerRow, @NonNull CyberixContentSpinner operationProgress,
      @NonNull CyberixButtonPlain resetSettingsButton, @NonNull DetailsRowBinding serialNumberRow,
      @NonNull DetailsRowBinding softwareVersionRow, @NonNull DetailsRowBinding statusRow,
      @NonNull DetailsRowBinding submoduleSdkVersionRow, @NonNull DetailsRowBinding submoduleVersionRow,
      @NonNull DetailsRowBinding typeRow) {
    this.rootView = rootView;
    this.activityRow = activityRow;
    this.content = content;
    this.controllerModelRow = controllerModelRow;
    this.currentBaudRateRow = currentBaudRateRow;
    this.currentProtocolRow = currentProtocolRow;
    this.customToolbar = customToolbar;
    this.errorState = errorState;
    this.ipRow = ipRow;
    this.loadingState = loadingState;
    this.macRow = macRow;
    this.manufacturerRow = manufacturerRow;
    this.operationProgress = operationProgress;
    this.resetSettingsButton = resetSettingsButton;
    this.serialNumberRow = serialNumberRow;
    this.softwareVersionRow = softwareVersionRow;
    this.statusRow = statusRow;
    this.submoduleSdkVersionRow = submoduleSdkVersionRow;
    this.submoduleVersionRow = submoduleVersionRow;
    this.typeRow = typeRow;
  }

  /**
   * Satisfies the ViewBinding contract by returning the same FrameLayout passed to the
   * constructor. It never creates or looks up a view, so it returns the same object on every call.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}

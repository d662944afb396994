/*
 * Covers two layouts with one set of fields named after the variant 1 layout. The variant 1
 * constructor stores each view under its matching name. The variant 0 constructor maps differently
 * named parameters onto those fields: its rootView goes into slideableDrawer and its appBar into
 * constraintLayout. getRoot relies on that mapping to find each layout's root, and the field types
 * are widened to ViewGroup, View or Object so both layouts' views fit.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.router.RouterDiscoveryHandler;

import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptBlockRecyclerView;
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonDefault;
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff;
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOrientationCustom;
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixSpinner;

public final class UnitsBinding implements ViewBinding {
  // Selects which of the shared layouts this binding holds; decides the root view.
  public final int variant;

  @NonNull
  public final ViewGroup constraintLayout;

  /**
   * Object, so it can hold the ViewStateHolder of variant 1 or the appBarShim button of variant 0.
   */
  @NonNull
  public final Object shimmerUtil;

  @NonNull
  public final View addDevices;

  /**
   * Object: variant 1 stores a RouterDiscoveryHandler here, and variant 0 its searchDevice button.
   */
  @NonNull
  public final Object btnAddHub;

  @NonNull
  public final ViewGroup errorMessage;

  /**
   * Declared FrameLayout: variant 1 passes a list item and variant 0 a NestedScrollView, so both
   * must be FrameLayout subclasses for this to compile.
   */
  @NonNull
  public final FrameLayout fiscalData;

  @NonNull
  public final View logout;

  @NonNull
  public final ViewGroup openMenu;

  @NonNull
  public final ViewGroup ordersPickerList;

  @NonNull
  public final ViewGroup ordersViewList;

  /**
   * Root of variant 0, holding the FrameLayout passed as rootView; in variant 1 it is an inner
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout slideableDrawer;

  @NonNull
  public final ViewGroup statusAndVersion;

  @NonNull
  public final LinearLayout statusBarShim;

  @NonNull
  public final Object textViewOrders;

  @NonNull
  public final ViewGroup titleAndAction;

  /**
   * Builds variant 1, whose root is the ConstraintLayout stored in constraintLayout; each argument
   * lands in the field of the same name.
   */
  public UnitsBinding(@NonNull final ConstraintLayout constraintLayout,
      @NonNull final ViewStateHolder shimmerUtil, @NonNull final View addDevices,
      @NonNull final RouterDiscoveryHandler btnAddHub, @NonNull final CyberixBanner statusBarShim,
      @NonNull final CyberixListItem titleAndAction, @NonNull final ImageView logout,
      @NonNull final CyberixButton openMenu, @NonNull final ScriptBlockRecyclerView ordersPickerList,
      @NonNull final RecyclerView ordersViewList, @NonNull final FrameLayout slideableDrawer,
      @NonNull final CyberixEditTextInput statusAndVersion, @NonNull final CyberixBanner errorMessage,
      @NonNull final CyberixListItem fiscalData, @NonNull final CyberixListItem textViewOrders) {
    this.variant = 1;
    this.constraintLayout = constraintLayout;
    this.shimmerUtil = shimmerUtil;
    this.addDevices = addDevices;
    this.btnAddHub = btnAddHub;
    this.statusBarShim = statusBarShim;
    this.titleAndAction = titleAndAction;
    this.logout = logout;
    this.openMenu = openMenu;
    this.ordersPickerList = ordersPickerList;
    this.ordersViewList = ordersViewList;
    this.slideableDrawer = slideableDrawer;
    this.statusAndVersion = statusAndVersion;
    this.errorMessage = errorMessage;
    this.fiscalData = fiscalData;
    this.textViewOrders = textViewOrders;
  }

  /**
   * Builds variant 0, whose parameter names describe this layout but are stored under variant 1
   * names. For example, swipeLayout (a spinner) goes to statusAndVersion and groupsList (a
   * GridLayout) to errorMessage, so read them through those field names.
   */
  public UnitsBinding(@NonNull final FrameLayout rootView,
      @NonNull final CyberixIrButtonDefault appBar, @NonNull final CyberixIrButtonDefault appBarShim,
      @NonNull final CyberixIrButtonDefault addDevices,
      @NonNull final CyberixIconButton deviceUpdater,
      @NonNull final CyberixIrButtonOnOff devicesSkeleton,
      @NonNull final CyberixIrButtonDefault searchDevice,
      @NonNull final CyberixIrButtonOrientationCustom shimmerBlock,
      @NonNull final LinearLayout shimmerLayout, @NonNull final CyberixSpinner swipeLayout,
      @NonNull final CyberixIrButtonDefault devicesList, @NonNull final GridLayout groupsList,
      @NonNull final CyberixIrButtonDefault statusBar, @NonNull final NestedScrollView statusMessage,
      @NonNull final ViewStateHolder swipeRefreshTarget) {
    this.variant = 0;
    this.slideableDrawer = rootView;
    this.constraintLayout = appBar;
    this.shimmerUtil = appBarShim;
    this.addDevices = addDevices;
    this.logout = deviceUpdater;
    this.openMenu = devicesSkeleton;
    this.btnAddHub = searchDevice;
    this.ordersPickerList = shimmerBlock;
    this.ordersViewList = shimmerLayout;
    this.statusAndVersion = swipeLayout;
    this.statusBarShim = devicesList;
    this.errorMessage = groupsList;
    this.titleAndAction = statusBar;
    this.fiscalData = statusMessage;
    this.textViewOrders = swipeRefreshTarget;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Variant 0 returns slideableDrawer directly; every other value casts constraintLayout to
    // ConstraintLayout. That cast holds because variant 1 is the only other constructor, and it
    // requires a ConstraintLayout there. In variant 0, constraintLayout holds a button, but case 0
    // returns first, so it is never cast.
    switch (variant) {
      case 0:
        return slideableDrawer;
      default:
        return (ConstraintLayout) constraintLayout;
    }
  }
}
